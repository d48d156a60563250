package me.garsatro.prisonenchants.utils.wrapper;

import org.bukkit.enchantments.Enchantment;

/**
 * The 1.8-1.12 enchants, which those servers key by numeric id. Kept apart from Wrapper, whose
 * NamespacedKey those servers lack.
 */
public class WrapperLegacy extends Enchantment {

    public static final int LASER_ID = 101;
    public static final int LAYER_ID = 102;

    public WrapperLegacy(int id) {
        super(id);
    }

    public static Enchantment LASER_LEGACY() {
        return Enchantment.getById(LASER_ID);
    }

    public static Enchantment LAYER_LEGACY() {
        return Enchantment.getById(LAYER_ID);
    }
}
