/*
 * Turns a click with a laser-enchanted item into a line traced from the player's eyes. For each
 * solid block the line meets, it fires a PEExplosionEvent carrying the breakable blocks in a cube
 * around that block. onLaser filters by item, world and click-type, fireEvent checks the
 * per-player expiry time in HashUtils.LASER_COOLDOWN, startLaser walks the line and sets a new
 * expiry, and processLaser gathers each cube. Registered at LOWEST priority, it runs before
 * higher-priority handlers of the same click.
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

public class LaserProcLowest implements Listener {

    private final PrisonEnchantsFree plugin;
    public LaserProcLowest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Nothing happens unless the item carries the laser enchant, and nothing happens in a
        // world listed in worlds-blacklist.
        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(Wrapper.LASER) ||
                MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        // Any click-type other than the five named values falls to the default, which fires on a
        // right click whether or not the player sneaks.
        switch (plugin.laser().getString("click-type")) {
            case "SHIFT-LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking())
                    fireEvent(p);
                break;
            case "LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && !p.isSneaking())
                    fireEvent(p);
                break;
            case "ALL-LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK)
                    fireEvent(p);
                break;
            case "SHIFT-RIGHT":
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking())
                    fireEvent(p);
                break;
            case "RIGHT":
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && !p.isSneaking())
                    fireEvent(p);
                break;
            default:
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
                    fireEvent(p);
                break;
        }
    }

    private void fireEvent(Player p) {
        // An active cooldown only yields the optional message, and the expiry is not extended.
        if (isInCooldown(p)) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Whole seconds left, truncated by integer division. For example, 2500 ms left
                // shows "2s".
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
            }
            return;
        }
        startLaser(p);
    }

    private void startLaser(Player p) {
        // getDirection is a unit vector, so step i samples the block i blocks along the view from
        // eye height, starting with the eye block itself at step 0.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                // Otherwise every solid block on the line gets its own cube and event.
                if (plugin.laser().getBoolean("stop-at-first-block"))
                    break;
            } else {
                if (plugin.laser().getBoolean("particles-effect.laser-effect")) {
                    p.spawnParticle(Particle.REDSTONE, laserPath.getLocation().add(0.5, 0, 0.5), 1, new Particle.DustOptions(Color.RED, 1));
                }
            }
        }

        int cooldown = plugin.laser().getInt("cooldown");
        // The cooldown starts after the trace, whether or not anything was hit; a value of 5
        // stores now plus 5000 ms, while 0 writes nothing.
        if (cooldown != 0) HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(Wrapper.LASER);
        int maxLevel = plugin.laser().getInt("max");

        Location loc1;
        Location loc2;

        // The half-width is the level itself or max-range scaled by level over max. With max-range
        // 4, level 3 and max 5, the product 12 becomes a double before dividing, so the half-width
        // is 2.4, not 2.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects need break permission at the hit block, but the cube is gathered regardless.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());
        for (Block blocks : c.blockList()) {
            // A block joins the list only if the player may break there and it is not air, not
            // bedrock and not in block-blacklist.
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) &&
                    (blocks.getType() != Material.AIR) &&
                    (blocks.getType() != Material.BEDROCK) &&
                    !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks))
                blocksBroken.add(blocks);
        }
        // Nothing is broken here; listeners of this event receive the filtered list, the hit block
        // and the "laser" tag.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken, block, "laser");
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.particles-type"), loc);
    }

    private boolean isInCooldown(Player p) {
        // Expired entries stay in the map and just compare as not in cooldown.
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId())) {
            return HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis();
        }

        return false;
    }
}
