// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

public enum Sound {
    ENTITY_GENERIC_EXPLODE
}
