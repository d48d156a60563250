// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
