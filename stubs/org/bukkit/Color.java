// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

public final class Color {

    public static final Color RED = new Color(0xFF0000);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }
}
