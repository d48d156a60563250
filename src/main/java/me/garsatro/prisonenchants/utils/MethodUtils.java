package me.garsatro.prisonenchants.utils;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import me.garsatro.prisonenchants.PrisonEnchantsFree;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MethodUtils {

    /** Whether the player's world is in the list. */
    public static boolean isWorldsBlackList(List<String> worlds, Player p) {
        return worlds.contains(p.getWorld().getName());
    }

    /**
     * Whether WorldGuard denies the player building at the location. Without WorldGuard nothing is
     * denied.
     */
    public static boolean isBlockBreakDeny(Player p, Location loc, PrisonEnchantsFree plugin) {
        Plugin worldGuard = plugin.getServer().getPluginManager().getPlugin("WorldGuard");
        if (worldGuard == null) return false;
        return !((WorldGuardPlugin) worldGuard).canBuild(p, loc);
    }

    /** Whether the block's material name is in the list. */
    public static boolean isBlockBlacklist(List<String> blocks, Block block) {
        return blocks.contains(block.getType().name());
    }

    /** Plays the named sound at the location for the players in the world. */
    public static void broadcastSound(String sound, Player p, Location loc) {
        p.getWorld().playSound(loc, Sound.valueOf(sound), 1, 1);
    }

    /** Shows the named particle at the location to the player. */
    public static void spawnParticle(Player p, String particle, Location loc) {
        p.spawnParticle(Particle.valueOf(particle), loc, 1, null);
    }

    /** Passes with the given percentage: "100" always, "0" never. */
    public static boolean isPassingProbability(String probability) {
        return ThreadLocalRandom.current().nextDouble(100) < Double.parseDouble(probability);
    }

    /** Adds the player to the set and has the scheduler take it out after the given seconds. */
    public static void setDelay(Player p, int seconds, Set<UUID> set, PrisonEnchantsFree plugin) {
        UUID uuid = p.getUniqueId();
        set.add(uuid);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> set.remove(uuid), seconds * 20L);
    }
}
