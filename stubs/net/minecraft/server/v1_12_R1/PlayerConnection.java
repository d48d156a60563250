// Stand-in for the 1.12 server internals (NMS), which no registry serves here: only what NMSUtils reaches.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

/** Keeps every packet sent to the player. */
public class PlayerConnection {

    public final List<Packet> sent = new ArrayList<>();

    public void sendPacket(Packet packet) {
        sent.add(packet);
    }
}
