// Stand-in for Bukkit's Block: only its place.
package org.bukkit.block;

import org.bukkit.Location;

public record Block(Location getLocation) {
}
