// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/** A world of blocks, AIR where none was set. Keeps the sounds played in it. */
public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    public final List<String> sounds = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound + " at " + location);
    }
}
