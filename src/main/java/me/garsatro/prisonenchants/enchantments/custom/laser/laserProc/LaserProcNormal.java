/*
 * Fires the laser on the configured click at the default NORMAL priority. When the held item
 * carries the laser enchant, a ray stepped one block at a time from the eyes looks for solid
 * blocks. Each one becomes the centre of a cube whose breakable blocks are handed to listeners
 * through a PEExplosionEvent. A per-player expiry timestamp in the shared HashUtils.LASER_COOLDOWN
 * map gates the ray; it is read in isInCooldown and fireEvent and written at the end of
 * startLaser.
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
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcNormal implements Listener {

    private final PrisonEnchantsFree plugin;
    public LaserProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(Wrapper.LASER) ||
                MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        // SHIFT- values need the player sneaking and plain LEFT or RIGHT need them standing, while
        // ALL-LEFT accepts either; left clicks on air and on blocks count alike.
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
        if (isInCooldown(p)) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Integer division drops the fraction, so 3999 ms left reads 3s and anything under
                // a second reads 0s.
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
            }
            return;
        }
        startLaser(p);
    }

    private void startLaser(Player p) {
        // With max-distance 8 the loop samples blocks 0 to 7 along the view, the first being the
        // one at eye height.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                // Each solid block found is handled at once, before the trace moves on.
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block"))
                    break;
            } else {
                // Empty path blocks can show a red dust mark that only this player sees.
                if (plugin.laser().getBoolean("particles-effect.laser-effect")) {
                    p.spawnParticle(Particle.REDSTONE, laserPath.getLocation().add(0.5, 0, 0.5), 1, new Particle.DustOptions(Color.RED, 1));
                }
            }
        }

        int cooldown = plugin.laser().getInt("cooldown");
        // Multiplying by 1000L keeps the seconds-to-milliseconds product in long arithmetic.
        if (cooldown != 0) HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        // The level comes from the item in hand when the block is hit.
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(Wrapper.LASER);
        int maxLevel = plugin.laser().getInt("max");

        Location loc1;
        Location loc2;

        if (plugin.laser().getBoolean("use-level-as-range")) {
            // Level 2 puts the corners two blocks out from the hit block on each axis.
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // max-range applies in full when the level equals max; level 1 of 4 with max-range 8
            // gives 2.0.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());
        // Air, bedrock, blocks in block-blacklist and blocks the player may not break at are left
        // out.
        for (Block blocks : c.blockList()) {
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) &&
                    (blocks.getType() != Material.AIR) &&
                    (blocks.getType() != Material.BEDROCK) &&
                    !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks))
                blocksBroken.add(blocks);
        }
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken, block, "laser");
        // This class breaks nothing itself; what happens to the listed blocks is up to the
        // listeners of this event.
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.particles-type"), loc);
    }

    private boolean isInCooldown(Player p) {
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId())) {
            // A stored time equal to now already counts as expired.
            return HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis();
        }

        return false;
    }
}
