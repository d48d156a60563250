// Stand-in for the 1.12 server internals (NMS), which no registry serves here: only what NMSUtils reaches.
package net.minecraft.server.v1_12_R1;

/** Shows a particle at a point; prints as "PARTICLE at (x, y, z)". */
public class PacketPlayOutWorldParticles implements Packet {

    private final EnumParticle particle;
    private final float x, y, z;

    public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z,
                                       float offsetX, float offsetY, float offsetZ, float speed, int count, int... data) {
        this.particle = particle;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return particle + " at (" + x + ", " + y + ", " + z + ")";
    }
}
