// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Server;

/** A 1.8-1.12 server keeps its classes in a package named for its NMS version. */
public class CraftServer extends Server {

    public CraftServer(String bukkitVersion) {
        super(bukkitVersion);
    }
}
