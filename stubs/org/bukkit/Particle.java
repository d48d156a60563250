// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

public enum Particle {
    EXPLOSION_LARGE, REDSTONE;

    /** The colour and size of a REDSTONE dust particle. */
    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
