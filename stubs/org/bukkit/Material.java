// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

public enum Material {
    AIR, BEDROCK, DIAMOND_PICKAXE, OBSIDIAN, STONE
}
