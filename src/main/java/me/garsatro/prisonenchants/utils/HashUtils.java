package me.garsatro.prisonenchants.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HashUtils {

    /** Player to the time, in ms, at which the laser's cooldown ends. */
    public static final Map<UUID, Long> LASER_COOLDOWN = new HashMap<>();
}
