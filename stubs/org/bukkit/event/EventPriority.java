// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.event;

/** In the order the handlers run. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
