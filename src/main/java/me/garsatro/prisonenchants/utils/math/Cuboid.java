/*
 * Normalizes two corners into per-axis minimums and maximums, then lists every block of the box in
 * the first corner's world. Corners (2, 5, 1) and (0, 5, 3) give x 0..2, y 5..5 and z 1..3, so
 * blockList returns 3 × 1 × 3 = 9 blocks.
 */
package me.garsatro.prisonenchants.utils.math;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** The blocks between two corners, both included, whichever corner is lower. */
public class Cuboid {

    private final World world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public Cuboid(Location loc1, Location loc2) {
        world = loc1.getWorld();
        minX = Math.min(loc1.getBlockX(), loc2.getBlockX());
        minY = Math.min(loc1.getBlockY(), loc2.getBlockY());
        minZ = Math.min(loc1.getBlockZ(), loc2.getBlockZ());
        maxX = Math.max(loc1.getBlockX(), loc2.getBlockX());
        maxY = Math.max(loc1.getBlockY(), loc2.getBlockY());
        maxZ = Math.max(loc1.getBlockZ(), loc2.getBlockZ());
    }

    /**
     * Builds a new list on each call, ordered by x, then y, then z.
     */
    public List<Block> blockList() {
        List<Block> blocks = new ArrayList<>();
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    blocks.add(world.getBlockAt(x, y, z));
        return blocks;
    }
}
