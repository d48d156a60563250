// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server of the given Bukkit version, such as "1.16.5-R0.1-SNAPSHOT". Starting one makes it
 * Bukkit's server and clears the listeners an earlier one registered.
 */
public class Server {

    private final String bukkitVersion;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<>();

    public Server(String bukkitVersion) {
        this.bukkitVersion = bukkitVersion;
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    /** A player joins. */
    public void addPlayer(Player player) {
        players.add(player);
    }
}
