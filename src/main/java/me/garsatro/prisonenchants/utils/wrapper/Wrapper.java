/*
 * Defines the 1.13+ enchants as Enchantment subclasses under the minecraft namespace, with one
 * shared LASER and LAYER instance.
 */
package me.garsatro.prisonenchants.utils.wrapper;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/** The 1.13+ enchants, keyed by name. */
public class Wrapper extends Enchantment {

    public static final Enchantment LASER = new Wrapper("laser");
    public static final Enchantment LAYER = new Wrapper("layer");

    public Wrapper(String key) {
        super(NamespacedKey.minecraft(key));
    }
}
