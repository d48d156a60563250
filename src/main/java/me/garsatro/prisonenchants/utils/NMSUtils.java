package me.garsatro.prisonenchants.utils;

import java.lang.reflect.Constructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Particles for 1.8-1.12 servers, whose API has none: the server's own particle packet, reached by
 * reflection through the version package that the server's classes live in.
 */
public class NMSUtils {

    /** Sends the named particle (an EnumParticle name) at the location to every online player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void spawnParticleLegacy(String particle, Location loc) {
        try {
            // For example "org.bukkit.craftbukkit.v1_12_R1" gives "v1_12_R1".
            String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            String nms = "net.minecraft.server." + version + ".";
            Class<?> enumParticle = Class.forName(nms + "EnumParticle");
            Constructor<?> constructor = Class.forName(nms + "PacketPlayOutWorldParticles").getConstructor(enumParticle, boolean.class,
                    float.class, float.class, float.class, float.class, float.class, float.class, float.class, int.class, int[].class);
            Object packet = constructor.newInstance(Enum.valueOf((Class) enumParticle, particle), true,
                    (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), 0f, 0f, 0f, 0f, 1, new int[0]);
            Class<?> packetClass = Class.forName(nms + "Packet");

            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object handle = player.getClass().getMethod("getHandle").invoke(player);
                Object connection = handle.getClass().getField("playerConnection").get(handle);
                connection.getClass().getMethod("sendPacket", packetClass).invoke(connection, packet);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not send the particle " + particle, e);
        }
    }
}
