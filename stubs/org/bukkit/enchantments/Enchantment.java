// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * An enchant, keyed by a NamespacedKey from 1.13 on and by a numeric id before. The server takes
 * new ones only while acceptingNew is set.
 */
public abstract class Enchantment {

    private static final Map<Object, Enchantment> REGISTERED = new HashMap<>();
    private static boolean acceptingNew;

    private final Object key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public Enchantment(int id) {
        this.key = id;
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (!acceptingNew) throw new IllegalStateException("No longer accepting new enchantments");
        REGISTERED.put(enchantment.key, enchantment);
    }

    public static Enchantment getById(int id) {
        return REGISTERED.get(id);
    }
}
