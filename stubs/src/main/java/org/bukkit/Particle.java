// Stand-in for Bukkit's Particle: the one type HeatMap spawns.
package org.bukkit;

public enum Particle {
    WITCH
}
