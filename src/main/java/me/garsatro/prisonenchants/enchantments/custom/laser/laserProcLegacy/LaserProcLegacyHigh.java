/*
 * Turns a click with an item carrying the legacy laser enchant into a block-clearing beam,
 * listening at HIGH priority. onLaser filters by item, world blacklist and configured click type,
 * then fireEvent either reports the remaining cooldown or calls startLaser. startLaser walks along
 * the player's view and hands each non-air block it meets to processLaser, which gathers breakable
 * blocks in a cube around it and publishes them in a PEExplosionEvent. The cooldown lives in the
 * shared HashUtils.LASER_COOLDOWN map, keyed by player UUID and holding the epoch millisecond when
 * the player may fire again.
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
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcLegacyHigh implements Listener {

    private final PrisonEnchantsFree plugin;

    public LaserProcLegacyHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // Items without the enchant end handling here, so the rest of the listener only runs for
        // laser tools.
        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(WrapperLegacy.LASER_LEGACY())) return;
        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        // The config value picks which click and sneak state triggers the laser; LEFT and RIGHT
        // require the player not to be sneaking, while ALL-LEFT accepts either.
        switch (plugin.laser().getString("click-type")) {
            case "SHIFT-LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking()) fireEvent(p);
                break;
            case "LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking() == false) fireEvent(p);
                break;
            case "ALL-LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK)) fireEvent(p);
                break;

            case "SHIFT-RIGHT":
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking()) fireEvent(p);
                break;
            case "RIGHT":
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking() == false) fireEvent(p);
                break;

            // Any unlisted value, including a misspelling, falls back to right-click regardless of
            // sneaking.
            default:
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) fireEvent(p);
                break;
        }
    }

    private void fireEvent(Player p) {
        if (isInCooldown(p)) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Integer division truncates the remaining time, so 2,900 ms left shows as "2s"
                // and anything under a second as "0s".
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
            }
            return;
        }
        startLaser(p);
    }

    private void startLaser(Player p) {
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            // Sample point i lies i blocks along the unit look vector from eye level, so i = 0
            // tests the block at the player's eyes; with max-distance 5 the points at distances 0
            // to 4 are checked.
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                // Without this stop, every non-air sample point gets its own processLaser call and
                // its own event.
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else if (plugin.laser().getBoolean("particles-effect.laser-effect"))
                NMSUtils.spawnParticleLegacy("REDSTONE", laserPath.getLocation().add(0.5, 0, 0.5));
        }
        // The cooldown is recorded after the beam whether or not it hit anything; a value of 0
        // stores nothing, and the 1000L literal keeps the product in long arithmetic.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0)
            HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + cooldown * 1000L);
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(WrapperLegacy.LASER_LEGACY());
        int maxLevel = plugin.laser().getInt("max");
        Location loc1, loc2;

        // With use-level-as-range the half-width equals the enchant level, so level 3 spans the
        // hit block ±3 on each axis.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);

        } else {
            // Otherwise the range scales linearly up to max-range at the top level: level 2, max
            // 5, max-range 10 gives 4.0.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }
        Cuboid c = new Cuboid(loc1, loc2);

        // Sound and particles play only when the player may break the hit block itself.
        if (MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin) == false)
            playEffects(p, block.getLocation());

        // A block in the cube is kept only if the player may break it there, it is neither air nor
        // bedrock, and it is not on block-blacklist.
        for (Block blocks : c.blockList())
            if (MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) == false && blocks.getType() != Material.AIR && blocks.getType() != Material.BEDROCK && !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks)) blocksBroken.add(blocks);

        // No block is broken here; the list, the hit block and the "laser" tag go to whatever
        // handles PEExplosionEvent.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken, block, "laser");
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.particles-type"), loc);
    }

    /**
     * A player is cooling down only while the stored time is still in the future; no entry or a
     * past time lets the laser fire.
     */
    private boolean isInCooldown(Player p) {
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId()) && HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) return true;
        return false;
    }
}
