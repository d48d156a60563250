// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A player on a 1.8-1.12 server, whose handle has the connection that packets go through. */
public class CraftPlayer extends Player {

    private final EntityPlayer handle = new EntityPlayer();

    public CraftPlayer(Location location) {
        super(location);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
