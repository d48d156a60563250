/*
 * Runs the layer on both servers and, for 1.12, under every listener priority. Each run fires
 * block-break events at (0, 62, 5) inside a stone block of x -3..3, y 60..64, z 3..7. The layer's
 * cooldown is membership in the static SetUtils.STOP_LAYER set, which a scheduled task clears.
 * Advancing the scheduler by ticks, 20 to a second, releases it.
 */
package me.garsatro.prisonenchants;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.OBSIDIAN;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.SetUtils;

import org.bukkit.block.Block;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

class LayerTest {

    /**
     * breakBlock only calls the event, so this block is never broken itself, and the layer leaves
     * it out of the event's list.
     */
    private static final String ORIGIN = "(0.0, 62.0, 5.0)";

    /**
     * Refills the stone and returns the host, so a test can restore the area before another break.
     */
    private static Host stone(Host host) {
        return host.fill(STONE, -3, 60, 3, 3, 64, 7);
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.16", "1.12"})
    void breakingStoneTakesTheFlatLayerOrTheCubeAroundIt(String version) throws Exception {
        Host host = stone(new Host(version, "NORMAL").layer(1));

        host.breakBlock(0, 62, 5);

        assertEquals(1, host.events.size());
        PEExplosionEvent e = host.events.get(0);
        assertEquals("layer", e.getType());
        assertSame(host.player, e.getPlayer());
        assertEquals(ORIGIN, e.getOriginBlock().getLocation().toString());
        // By default the layer is the flat 3 × 3 at the broken block's height, minus the origin: 8
        // blocks.
        assertEquals(Host.without(Host.box(-1, 62, 4, 1, 62, 6), ORIGIN), Host.coords(e.getBlocks()));
        assertEquals(Set.of(STONE), host.typesSeen.get(0));
        for (Block block : e.getBlocks()) assertEquals(AIR, block.getType());
        // y 61 is below the layer and x 2 is outside its reach, so both stand.
        assertEquals(STONE, host.type(0, 61, 5));
        assertEquals(STONE, host.type(2, 62, 5));
        assertEquals(List.of("ENTITY_GENERIC_EXPLODE at " + ORIGIN), host.world.sounds);
        assertEquals(List.of("EXPLOSION_LARGE at " + ORIGIN), host.particles());

        // use-level-as-range at level 1 turns the layer into the 3 × 3 × 3 cube, 26 blocks without
        // the origin. Advancing 20 ticks first ends the default cooldown.
        stone(host).plugin.layer().set("use-level-as-range", true);
        host.server.getScheduler().advance(20);
        host.breakBlock(0, 62, 5);

        assertEquals(Host.without(Host.box(-1, 61, 4, 1, 63, 6), ORIGIN), Host.coords(host.events.get(1).getBlocks()));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void probabilityZeroNeverFiresAndHundredAlwaysDoes(String version, String priority) throws Exception {
        Host host = stone(new Host(version, priority).layer(1));
        // nextDouble(100) lies in [0, 100), so probability 0 never passes and "100" always does;
        // all 20 tries at 0 must fail.
        host.plugin.layer().set("probability", 0);

        for (int i = 0; i < 20; i++) host.breakBlock(0, 62, 5);
        assertEquals(0, host.events.size());
        // Nothing fired, so no cooldown was started either.
        assertFalse(SetUtils.STOP_LAYER.contains(host.player.getUniqueId()));

        host.plugin.layer().set("probability", "100");
        host.breakBlock(0, 62, 5);
        assertEquals(1, host.events.size());
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void cooldownHoldsUntilTheSchedulerFreesThePlayer(String version, String priority) throws Exception {
        Host host = stone(new Host(version, priority).layer(1));

        host.breakBlock(0, 62, 5);
        assertTrue(SetUtils.STOP_LAYER.contains(host.player.getUniqueId()));
        // The default cooldown lasts 20 ticks, so after 19 the player is still held.
        host.server.getScheduler().advance(19);
        host.breakBlock(0, 62, 5);
        assertEquals(1, host.events.size());

        host.server.getScheduler().advance(1);
        assertFalse(SetUtils.STOP_LAYER.contains(host.player.getUniqueId()));
        host.breakBlock(0, 62, 5);
        assertEquals(2, host.events.size());
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void cooldownZeroHoldsNothing(String version, String priority) throws Exception {
        Host host = stone(new Host(version, priority).layer(1));
        // With cooldown 0, the player is never added to the set.
        host.plugin.layer().set("cooldown", 0);

        host.breakBlock(0, 62, 5);
        host.breakBlock(0, 62, 5);

        assertEquals(2, host.events.size());
        assertFalse(SetUtils.STOP_LAYER.contains(host.player.getUniqueId()));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void originAirBedrockBlacklistedAndProtectedBlocksAreLeft(String version, String priority) throws Exception {
        // Of the ring of 8 around the origin, the bedrock, blacklisted obsidian, air and protected
        // block at (1, 62, 4) are left out, leaving 4.
        Host host = stone(new Host(version, priority).layer(1))
                .fill(BEDROCK, 1, 62, 6, 1, 62, 6).fill(OBSIDIAN, -1, 62, 6, -1, 62, 6).fill(AIR, 0, 62, 6, 0, 62, 6);
        host.plugin.layer().set("block-blacklist", List.of("OBSIDIAN"));
        host.protect(1, 62, 4, 1, 62, 4);

        host.breakBlock(0, 62, 5);

        assertEquals(Set.of("(-1.0, 62.0, 4.0)", "(0.0, 62.0, 4.0)", "(-1.0, 62.0, 5.0)", "(1.0, 62.0, 5.0)"),
                Host.coords(host.events.get(0).getBlocks()));
        assertEquals(STONE, host.type(0, 62, 5));
        assertEquals(BEDROCK, host.type(1, 62, 6));
        assertEquals(OBSIDIAN, host.type(-1, 62, 6));
        assertEquals(STONE, host.type(1, 62, 4));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void effectsPlayOnlyWhereTheBrokenBlockMayBeBrokenAndEachHasItsSwitch(String version, String priority) throws Exception {
        Host host = stone(new Host(version, priority).layer(1));
        host.plugin.layer().set("cooldown", 0);
        // With the sound off, only the explosion particle appears.
        host.plugin.layer().set("sound-effect.enabled", false);

        host.breakBlock(0, 62, 5);
        assertEquals(List.of(), host.world.sounds);
        assertEquals(List.of("EXPLOSION_LARGE at " + ORIGIN), host.particles());

        host.plugin.layer().set("sound-effect.enabled", true);
        // A protected origin still fires the event, as the count of 2 shows, but plays no sound
        // and adds no particle.
        host.protect(0, 62, 5, 0, 62, 5);
        stone(host).breakBlock(0, 62, 5);
        assertEquals(2, host.events.size());
        assertEquals(List.of(), host.world.sounds);
        assertEquals(1, host.particles().size());
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#layerListeners")
    void nothingFiresWithoutALayerToolOrInABlacklistedWorld(String version, String priority) throws Exception {
        // The first break has no layer enchant, the second an empty hand, and the third a
        // blacklisted world.
        Host host = stone(new Host(version, priority));
        host.breakBlock(0, 62, 5);
        host.layer(1).player.setItemInHand(null);
        host.breakBlock(0, 62, 5);
        host.player.setItemInHand(host.pickaxe);
        host.plugin.layer().set("worlds-blacklist", List.of("world"));
        host.breakBlock(0, 62, 5);

        assertEquals(List.of(), host.events);
        assertFalse(SetUtils.STOP_LAYER.contains(host.player.getUniqueId()));
    }
}
