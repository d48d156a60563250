/*
 * On enable, reads the two YAML configurations and decides from the Bukkit version string whether
 * the server is legacy. It then opens the enchant registry, registers the two enchants, and
 * registers the chosen laser and layer listeners followed by itself. The configurations are loaded
 * first because both listener pickers read listener-priority from them. Each listener receives
 * this plugin, which hands out the same two configuration objects through laser() and layer(). In
 * this class, blocks named by a PEExplosionEvent are broken only in onExplosion.
 */
package me.garsatro.prisonenchants;

import java.io.File;
import java.lang.reflect.Field;

import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcHigh;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcHighest;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcLow;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcLowest;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcNormal;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyHigh;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyHighest;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyLow;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyLowest;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyNormal;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProc.LayerProcNormal;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyHigh;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyHighest;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyLow;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyLowest;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyNormal;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.wrapper.Wrapper;
import me.garsatro.prisonenchants.utils.wrapper.WrapperLegacy;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads laser.yml and layer.yml, registers the Laser and Layer enchants and one listener for each,
 * picked by server version (the Legacy classes below 1.13) and by the file's listener-priority,
 * and breaks the blocks of every PEExplosionEvent.
 */
public class PrisonEnchantsFree extends JavaPlugin implements Listener {

    /**
     * Kept for the plugin's lifetime. laser() hands out this same object, so a value set on it is
     * seen by every later read, though nothing here saves it back to laser.yml.
     */
    private FileConfiguration laser;
    private FileConfiguration layer;

    @Override
    public void onEnable() {
        // Both must be loaded before laserListener and layerListener run, since those call
        // getString on these fields.
        laser = loadConfig("laser.yml");
        layer = loadConfig("layer.yml");
        // Bukkit versions read like "1.12.2-R0.1-SNAPSHOT".
        boolean legacy = Integer.parseInt(getServer().getBukkitVersion().split("[.-]")[1]) < 13;

        // For "1.12.2-R0.1-SNAPSHOT" the split on dots and dashes gives "1", "12", "2", "R0", "1",
        // "SNAPSHOT". Element 1 is 12, below 13, so the enchants with numeric ids are registered.
        // "1.16.5-R0.1-SNAPSHOT" gives 16, which selects the keyed Wrapper constants.
        if (legacy) registerEnchants(new WrapperLegacy(WrapperLegacy.LASER_ID), new WrapperLegacy(WrapperLegacy.LAYER_ID));
        else registerEnchants(Wrapper.LASER, Wrapper.LAYER);

        PluginManager pm = getServer().getPluginManager();
        // Each picker returns one listener, so exactly one laser and one layer listener are
        // registered per enable.
        pm.registerEvents(laserListener(legacy), this);
        pm.registerEvents(layerListener(legacy), this);
        pm.registerEvents(this, this);
    }

    /**
     * Returns the loaded object itself, not a fresh read of laser.yml.
     */
    public FileConfiguration laser() {
        return laser;
    }

    public FileConfiguration layer() {
        return layer;
    }

    /**
     * The listeners only collect the blocks. They are broken here, at HIGHEST, so that listeners at
     * lower priorities still see them standing.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onExplosion(PEExplosionEvent e) {
        // Each block is broken with drops worked out for the player's held item; an event with an
        // empty list breaks nothing.
        for (Block block : e.getBlocks())
            block.breakNaturally(e.getPlayer().getItemInHand());
    }

    /**
     * saveResource with replace false copies the bundled default only when the file is absent, so
     * a server owner's edits are kept; the file is then read either way.
     */
    private FileConfiguration loadConfig(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) saveResource(name, false);
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The server takes new enchants only while its acceptingNew flag is set, so it is set first.
     */
    private void registerEnchants(Enchantment... enchants) {
        // A missing field or denied access ends in IllegalStateException, which aborts onEnable
        // before any listener is registered.
        try {
            Field acceptingNew = Enchantment.class.getDeclaredField("acceptingNew");
            acceptingNew.setAccessible(true);
            // The field is static, hence the null target; it is left set afterwards.
            acceptingNew.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not open the enchant registry", e);
        }
        for (Enchantment enchant : enchants) Enchantment.registerEnchantment(enchant);
    }

    // Any listener-priority other than LOWEST, LOW, HIGH and HIGHEST gives NORMAL.
    private Listener laserListener(boolean legacy) {
        // String.valueOf turns a missing key into "null", which avoids a NullPointerException in
        // the switch and falls to the default. Matching is case-sensitive, so "high" also gives
        // NORMAL.
        switch (String.valueOf(laser.getString("listener-priority"))) {
            case "LOWEST":
                return legacy ? new LaserProcLegacyLowest(this) : new LaserProcLowest(this);
            case "LOW":
                return legacy ? new LaserProcLegacyLow(this) : new LaserProcLow(this);
            case "HIGH":
                return legacy ? new LaserProcLegacyHigh(this) : new LaserProcHigh(this);
            case "HIGHEST":
                return legacy ? new LaserProcLegacyHighest(this) : new LaserProcHighest(this);
            default:
                return legacy ? new LaserProcLegacyNormal(this) : new LaserProcNormal(this);
        }
    }

    // The 1.13+ layer comes at NORMAL priority alone.
    private Listener layerListener(boolean legacy) {
        // On 1.13+, layer.yml's listener-priority is never read.
        if (!legacy) return new LayerProcNormal(this);
        switch (String.valueOf(layer.getString("listener-priority"))) {
            case "LOWEST":
                return new LayerProcLegacyLowest(this);
            case "LOW":
                return new LayerProcLegacyLow(this);
            case "HIGH":
                return new LayerProcLegacyHigh(this);
            case "HIGHEST":
                return new LayerProcLegacyHighest(this);
            default:
                return new LayerProcLegacyNormal(this);
        }
    }
}
