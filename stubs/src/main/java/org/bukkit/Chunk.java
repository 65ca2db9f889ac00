// Stand-in for Bukkit's Chunk: a 16 by 16 column of a world, equal to another of the same world and coordinates.
package org.bukkit;

import org.bukkit.block.Block;

public record Chunk(World getWorld, int getX, int getZ) {
    public Block getBlock(int x, int y, int z) {
        return new Block(new Location(getWorld, getX * 16 + x, y, getZ * 16 + z));
    }
}
