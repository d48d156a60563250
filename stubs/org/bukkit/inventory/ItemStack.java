// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** An item; AIR has no meta. */
public class ItemStack {

    private final ItemMeta meta;

    public ItemStack(Material type) {
        meta = type == Material.AIR ? null : new ItemMeta();
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        meta.addEnchant(enchantment, level, true);
    }
}
