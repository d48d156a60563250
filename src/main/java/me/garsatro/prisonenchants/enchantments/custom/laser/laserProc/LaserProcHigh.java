/*
 * Turns a click with a laser-enchanted item into block selections driven by the laser config
 * section. onLaser filters by enchant, world blacklist and the configured click type. fireEvent
 * then checks a per-player expiry time kept in the shared HashUtils.LASER_COOLDOWN map, keyed by
 * UUID. startLaser walks a ray from the eyes, and each non-air block it meets becomes the centre
 * of a cuboid whose allowed blocks are handed on in a PEExplosionEvent tagged "laser". The new
 * cooldown is written only after the whole ray walk.
 */
package me.garsatro.prisonenchants.enchantments.custom.laser.laserProc;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchants.PrisonEnchantsFree;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.ChatUtils;
import me.garsatro.prisonenchants.utils.HashUtils;
import me.garsatro.prisonenchants.utils.MethodUtils;
import me.garsatro.prisonenchants.utils.math.Cuboid;
import me.garsatro.prisonenchants.utils.wrapper.Wrapper;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcHigh implements Listener {

    private PrisonEnchantsFree plugin;

    public LaserProcHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs this after LOWEST, LOW and NORMAL listeners of the event and before
     * HIGHEST and MONITOR ones.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getItem() == null) return;
        if (!e.getItem().getItemMeta().hasEnchant(Wrapper.LASER)) return;
        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;
        // SHIFT- types need sneaking, plain LEFT and RIGHT need not sneaking, and ALL-LEFT ignores
        // sneaking.
        switch (plugin.laser().getString("click-type")) {
            case "SHIFT-LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                    if (p.isSneaking()) {
                        fireEvent(p);
                    }
                }
                break;
            case "LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                    if (!p.isSneaking()) {
                        fireEvent(p);
                    }
                }
                break;
            case "ALL-LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                    fireEvent(p);
                }
                break;
            case "SHIFT-RIGHT":
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    if (p.isSneaking()) {
                        fireEvent(p);
                    }
                }
                break;
            case "RIGHT":
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    if (!p.isSneaking()) {
                        fireEvent(p);
                    }
                }
                break;
            // Any other click-type value fires on any right click, sneaking or not.
            default:
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    fireEvent(p);
                }
                break;
        }
    }

    /**
     * While on cooldown the player only gets the optional message and no ray is cast.
     */
    private void fireEvent(Player p) {
        if (isInCooldown(p)) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Stored expiry minus now, cut to whole seconds by integer division: 2500 ms left
                // gives 2, shown as "2s".
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message")
                        .replace("%time%", cooldown + "s")));
            }
            return;
        }
        startLaser(p);
    }

    private void startLaser(Player p) {
        // Direction is a unit vector, so step i samples the point i block lengths out from eye
        // height; i = 0 is the block at the eyes.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                // Without this flag every non-air block on the ray gets its own processLaser call
                // and its own event.
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else {
                if (plugin.laser().getBoolean("particles-effect.laser-effect"))
                    p.spawnParticle(Particle.REDSTONE, laserPath.getLocation().add(0.5, 0, 0.5), 1, new Particle.DustOptions(Color.RED, 1));
            }
        }
        // Set whether or not any block was hit. Seconds become an epoch-millisecond expiry: 3
        // stores now + 3000. A value of 0 leaves any earlier entry as it is.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0)
            HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        // The level is read from the item in the main hand.
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(Wrapper.LASER);
        int maxLevel = plugin.laser().getInt("max");
        Location loc1, loc2;
        // Here the cube's half-size is the level itself, so level 2 puts the corners 2 blocks out
        // on every axis.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // Otherwise the half-size scales so the max level reaches max-range: max-range 4,
            // level 2, max 5 gives 8 / 5.0 = 1.6.
            double finalRange = (maxRange * level) / (double) maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }
        Cuboid c = new Cuboid(loc1, loc2);
        // Sound and particles at the hit block play only if the player may break that block.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());
        for (Block blocks : c.blockList()) {
            if (MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)) continue;
            if (blocks.getType() != Material.AIR && blocks.getType() != Material.BEDROCK && !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks))
                blocksBroken.add(blocks);
        }
        // This method breaks nothing; the kept blocks, the hit block as origin and the "laser" tag
        // go to whoever listens for this event.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken, block, "laser");
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.particles-type"), loc);
    }

    /**
     * An entry counts only while its expiry lies in the future; expired entries stay in the map
     * but are ignored.
     */
    private boolean isInCooldown(Player p) {
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId())) {
            if (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) return true;
        }
        return false;
    }

}
