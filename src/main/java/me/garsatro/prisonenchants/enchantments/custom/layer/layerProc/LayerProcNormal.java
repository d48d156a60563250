package me.garsatro.prisonenchants.enchantments.custom.layer.layerProc;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchants.PrisonEnchantsFree;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.MethodUtils;
import me.garsatro.prisonenchants.utils.SetUtils;
import me.garsatro.prisonenchants.utils.math.Cuboid;
import me.garsatro.prisonenchants.utils.wrapper.Wrapper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Layer enchant listener for the current API. It breaks nothing itself: it collects the qualifying
 * blocks and hands them to a PEExplosionEvent tagged "layer".
 */
public class LayerProcNormal implements Listener {

    private PrisonEnchantsFree plugin;

    public LayerProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * This handler has the default priority and does not set ignoreCancelled, so it still runs
     * when an earlier listener has cancelled the break.
     */
    @EventHandler
    public void layerProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // Checks if the player's item has the enchant, if the player has the layer cooldown and if the world you are in is blacklisted for the enchant.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER) || SetUtils.STOP_LAYER.contains(p.getUniqueId())
                || MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p) || !MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // Adds cooldown.
        if (plugin.layer().getInt("cooldown") != 0) MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        // The use of two locations to get the cuboid between them.
        int range = plugin.layer().getInt("range");
        // This is read only after hasEnchant passed above, so it is the enchant level on the held
        // item.
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(Wrapper.LAYER);
        List<Block> blocksBroken = new ArrayList<>();
        // Each getLocation() call returns a new Location, so add() on one corner never shifts the
        // other corner or the origin block.
        Location loc1, loc2;
        // In level mode the area is a cube and the range setting is ignored. For example, level 2
        // covers 5x5x5 = 125 blocks.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // In range mode Y stays at 0, so only the broken block's own layer is taken. For
            // example, range 2 gives 5x5x1 = 25 blocks.
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Checks if the player can break blocks in the location of the first block you broke with the enchant.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin))
            playEffects(p, e.getBlock().getLocation());

        // Loops the blocks in the cuboid.
        for (Block blocks : c.blockList()) {

            // Checks if is the block broken with the enchantment, if the player can break the blocks in region, if block is different than AIR and BEDROCK and
            // if the block is in blacklist.
            if (e.getBlock().getLocation().equals(blocks.getLocation()) || MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) ||
                    blocks.getType() == Material.AIR || blocks.getType() == Material.BEDROCK || MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) continue;
            blocksBroken.add(blocks);
        }
        // The event fires even with an empty list, and the cooldown set above still holds. The
        // origin block is never in the list, because this break event already covers it.
        PEExplosionEvent explosionEvent = new PEExplosionEvent(p, blocksBroken, e.getBlock(), "layer");
        Bukkit.getServer().getPluginManager().callEvent(explosionEvent);
    }

    /**
     * Sound and particles each check their own enabled flag, so either one can be turned off
     * alone.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.layer().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.layer().getString("sound-effect.sound-type"), p, loc);
        if (plugin.layer().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.layer().getString("particles-effect.particles-type"), loc);
    }
}
