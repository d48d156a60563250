package me.garsatro.prisonenchants.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SetUtils {

    /** Players on the layer's cooldown. */
    public static final Set<UUID> STOP_LAYER = new HashSet<>();
}
