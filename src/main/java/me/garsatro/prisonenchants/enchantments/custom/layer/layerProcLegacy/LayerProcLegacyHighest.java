package me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchants.PrisonEnchantsFree;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.MethodUtils;
import me.garsatro.prisonenchants.utils.NMSUtils;
import me.garsatro.prisonenchants.utils.SetUtils;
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
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Legacy layer listener at HIGHEST priority. Apart from that priority it matches the other legacy
 * processors: it checks the enchant through WrapperLegacy and sends particles through NMSUtils.
 */
public class LayerProcLegacyHighest implements Listener {

    private PrisonEnchantsFree plugin;

    public LayerProcLegacyHighest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after the lower priorities. Because ignoreCancelled is not set, it still runs
     * when one of those listeners has cancelled the break.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void layerProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // Checks if the player's item has the enchant, if the player has the layer cooldown and if the world you are in is blacklisted for the enchant.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.LAYER_LEGACY()) || SetUtils.STOP_LAYER.contains(p.getUniqueId())
                || MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p) || !MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // Adds cooldown.
        if (plugin.layer().getInt("cooldown") != 0) MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        // The use of two locations to get the cuboid between them.
        int range = plugin.layer().getInt("range");
        // This is read after hasEnchant succeeded, so it is the enchant level on the held item.
        int level = p.getItemInHand().getItemMeta().getEnchantLevel(WrapperLegacy.LAYER_LEGACY());
        List<Block> blocksBroken = new ArrayList<>();
        // Each getLocation() builds a new Location, so the two add() calls change separate objects
        // and never the origin.
        Location loc1, loc2;
        // In level mode the area is a cube on X, Y and Z, and range is ignored. For example, level
        // 2 gives 5x5x5 = 125 blocks.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // In range mode there is no Y offset, so only one horizontal layer is taken. For
            // example, range 1 gives 3x3x1 = 9 blocks.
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
        // This fires even with an empty list, after the cooldown has been set. The origin block
        // never appears in the list because the break event itself removes it.
        PEExplosionEvent explosionEvent = new PEExplosionEvent(p, blocksBroken, e.getBlock(), "layer");
        Bukkit.getServer().getPluginManager().callEvent(explosionEvent);
    }

    /**
     * Each effect is controlled by its own enabled flag. Particles use the legacy NMS call, which
     * takes only the location.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.layer().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.layer().getString("sound-effect.sound-type"), p, loc);
        if (plugin.layer().getBoolean("particles-effect.enabled"))
            NMSUtils.spawnParticleLegacy(plugin.layer().getString("particles-effect.particles-type"), loc);
    }
}
