// Stand-in for the WorldGuard plug-in, which no registry serves here: protected regions and the build check.
package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** No player may build inside a protected region. */
public class WorldGuardPlugin extends JavaPlugin {

    private final List<Location[]> regions = new ArrayList<>();

    /** Protects the blocks from min to max, inclusive. */
    public void protect(Location min, Location max) {
        regions.add(new Location[] {min, max});
    }

    public boolean canBuild(Player player, Location location) {
        for (Location[] region : regions)
            if (region[0].getWorld() == location.getWorld()
                    && within(location.getBlockX(), region[0].getBlockX(), region[1].getBlockX())
                    && within(location.getBlockY(), region[0].getBlockY(), region[1].getBlockY())
                    && within(location.getBlockZ(), region[0].getBlockZ(), region[1].getBlockZ()))
                return false;
        return true;
    }

    private static boolean within(int value, int min, int max) {
        return value >= min && value <= max;
    }
}
