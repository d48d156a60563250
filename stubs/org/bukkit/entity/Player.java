// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** A player; keeps the messages and the particles it was sent. */
public class Player {

    private final UUID uniqueId = UUID.randomUUID();
    private final Location location;
    private boolean sneaking;
    private ItemStack itemInHand = new ItemStack(Material.AIR);
    public final List<String> messages = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();

    public Player(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public double getEyeHeight() {
        return sneaking ? 1.27 : 1.62;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item == null ? new ItemStack(Material.AIR) : item;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    /**
     * Ignores count and data and does no check on data, unlike Bukkit, which throws
     * IllegalArgumentException when data is not of the particle's data type.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        particles.add(particle + " at " + location);
    }
}
