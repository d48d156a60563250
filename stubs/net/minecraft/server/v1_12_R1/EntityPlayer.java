// Stand-in for the 1.12 server internals (NMS), which no registry serves here: only what NMSUtils reaches.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {

    public final PlayerConnection playerConnection = new PlayerConnection();
}
