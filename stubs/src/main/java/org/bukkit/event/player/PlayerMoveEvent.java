// Stand-in for Bukkit's PlayerMoveEvent: where a player moved from and to.
package org.bukkit.event.player;

import org.bukkit.Location;

public record PlayerMoveEvent(Location getFrom, Location getTo) {
}
