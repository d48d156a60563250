/*
 * Fires the laser enchantment on a matching click, with this listener registered at the default
 * event priority. A click passes the item, world and click-type checks in onLaser, then the
 * cooldown check in fireEvent. After that startLaser traces blocks along the view line, and
 * processLaser wraps each solid hit in a cube of breakable blocks sent out as a PEExplosionEvent.
 * Configuration comes from plugin.laser() on each call, and cooldowns are shared through the
 * static HashUtils.LASER_COOLDOWN map of expiry times per player UUID.
 */
package me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchants.PrisonEnchantsFree;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.ChatUtils;
import me.garsatro.prisonenchants.utils.HashUtils;
import me.garsatro.prisonenchants.utils.MethodUtils;
import me.garsatro.prisonenchants.utils.NMSUtils;
import me.garsatro.prisonenchants.utils.math.Cuboid;
import me.garsatro.prisonenchants.utils.wrapper.WrapperLegacy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Receives events only after being registered with the plugin manager; the plugin reference is its
 * only field.
 */
public class LaserProcLegacyNormal implements Listener {

    /**
     * Assigned only in the constructor; every configuration read goes through plugin.laser().
     */
    private PrisonEnchantsFree plugin;

    public LaserProcLegacyNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * With no priority given Bukkit uses NORMAL, and since ignoreCancelled defaults to false,
     * cancelled interactions still reach this handler.
     */
    @EventHandler
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Returns early unless the used item exists and its meta holds the laser enchantment.
        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(WrapperLegacy.LASER_LEGACY()))
            return;
        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p))
            return;

        // Each case checks the action for a left or right click, on air or on a block; the SHIFT
        // cases demand sneaking, LEFT and RIGHT forbid it, and ALL-LEFT does not look at it.
        switch (plugin.laser().getString("click-type")) {
            case "SHIFT-LEFT": {
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking())
                    fireEvent(p);
                break;
            }
            case "LEFT": {
                if (!p.isSneaking() && (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK))
                    fireEvent(p);
                break;
            }
            case "ALL-LEFT": {
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK)
                    fireEvent(p);
                break;
            }
            case "SHIFT-RIGHT": {
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking())
                    fireEvent(p);
                break;
            }
            case "RIGHT": {
                if (!p.isSneaking() && (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK))
                    fireEvent(p);
                break;
            }
            // A click-type matching no case fires on any right click, sneaking or not.
            default: {
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK))
                    fireEvent(p);
            }
        }
    }

    private void fireEvent(Player p) {
        if (isInCooldown(p)) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Milliseconds left are divided by 1000 and truncated, so 2999 ms shows as 2s.
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
            }
            return;
        }
        startLaser(p);
    }

    private void startLaser(Player p) {
        // Each pass moves one block further along the unit view direction from eye height;
        // max-distance 0 or below runs no pass but still applies the cooldown below.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                // When this is false, each later solid block on the line is processed as well, and
                // each fires a separate event.
                if (plugin.laser().getBoolean("stop-at-first-block"))
                    break;
            } else if (plugin.laser().getBoolean("particles-effect.laser-effect"))
                NMSUtils.spawnParticleLegacy("REDSTONE", laserPath.getLocation().add(0.5, 0, 0.5));
        }

        // Stored as an absolute expiry time; the 1000L factor keeps the multiplication in long,
        // and a cooldown of 0 stores nothing.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0)
            HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown*1000L));
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        // Uses the level of the item held now, read from its meta.
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(WrapperLegacy.LASER_LEGACY());
        int maxLevel = plugin.laser().getInt("max");

        Location loc1, loc2;

        // Half-size of the cube: the level itself, or max-range scaled by level/max, so max-range
        // 6, level 2 and max 4 give 6*2/4 = 3.0 blocks on each side.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            double finalRange = ((double) (maxRange * level) / maxLevel);
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);
        // Effects play at the hit block only when the player may break that block.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin))
            playEffects(p, block.getLocation());

        // Air, bedrock, blacklisted blocks and blocks the player may not break are skipped.
        for (Block blocks : c.blockList())
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) && blocks.getType() != Material.AIR && blocks.getType() != Material.BEDROCK && !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks))
                blocksBroken.add(blocks);

        // Breaking is left to the listeners of PEExplosionEvent; it is fired with the filtered
        // list and the hit block even when the list is empty.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken, block, "laser");
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    /**
     * Two independent switches; the sound plays for players via broadcastSound, and the particle
     * type is taken by name from the configuration.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.particles-type"), loc);
    }

    private boolean isInCooldown(Player p) {
        // True only when an expiry is stored and still lies ahead of the current time.
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId()) && HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) return true;
        else return false;
    }
}
