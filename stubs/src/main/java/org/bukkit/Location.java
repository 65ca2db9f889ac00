// Stand-in for Bukkit's Location: a point in a world.
package org.bukkit;

public record Location(World world, double getX, double y, double getZ) {
    public Chunk getChunk() {
        return new Chunk(world, (int) Math.floor(getX) >> 4, (int) Math.floor(getZ) >> 4);
    }
}
