package me.garsatro.prisonenchants.utils;

import org.bukkit.ChatColor;

public class ChatUtils {

    /** Turns "&" colour codes, such as "&c", into chat colours. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
