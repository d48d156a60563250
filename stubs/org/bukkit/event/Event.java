// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
