/*
 * Runs the laser on the 1.16 and 1.12 servers and, for most behaviours, under every listener
 * priority. The player looks along +z from eye height 65, so stone at z 5 makes (0, 65, 5) the
 * first solid block on the ray. The laser's cooldown lives in the static HashUtils.LASER_COOLDOWN
 * map. Tests that click more than once therefore set cooldown to 0 through plugin.laser(), which
 * edits the loaded configuration in place.
 */
package me.garsatro.prisonenchants;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.OBSIDIAN;
import static org.bukkit.Material.STONE;
import static org.bukkit.event.block.Action.LEFT_CLICK_AIR;
import static org.bukkit.event.block.Action.LEFT_CLICK_BLOCK;
import static org.bukkit.event.block.Action.RIGHT_CLICK_AIR;
import static org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.HashUtils;

import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

class LaserTest {

    /**
     * One particle per block, from the eye at z 0.5 up to z 4.5, the last position before the wall
     * at z 5.
     */
    private static final List<String> TRAIL = List.of("REDSTONE at (0.5, 65.0, 0.5)", "REDSTONE at (0.5, 65.0, 1.5)",
            "REDSTONE at (0.5, 65.0, 2.5)", "REDSTONE at (0.5, 65.0, 3.5)", "REDSTONE at (0.5, 65.0, 4.5)");

    @ParameterizedTest
    @ValueSource(strings = {"1.16", "1.12"})
    void rightClickAtStoneBreaksTheCubeAroundTheHitBlock(String version) throws Exception {
        // Stone fills x -3..3, y 62..68, z 5..9, so anything outside the expected box is still
        // stone and can be checked.
        Host host = new Host(version, "NORMAL").laser(1).fill(STONE, -3, 62, 5, 3, 68, 9);

        host.click(RIGHT_CLICK_BLOCK);

        assertEquals(1, host.events.size());
        PEExplosionEvent e = host.events.get(0);
        assertEquals("laser", e.getType());
        assertSame(host.player, e.getPlayer());
        assertEquals("(0.0, 65.0, 5.0)", e.getOriginBlock().getLocation().toString());
        // max-range 3 x level 1 / max 3: one block each way; the wall starts at z = 5.
        assertEquals(Host.box(-1, 64, 5, 1, 66, 6), Host.coords(e.getBlocks()));
        // The recording listener runs before onExplosion, so it still saw only stone.
        assertEquals(Set.of(STONE), host.typesSeen.get(0));
        for (Block block : e.getBlocks()) assertEquals(AIR, block.getType());
        // (0, 65, 7) lies beyond z 6 and (2, 65, 5) beyond x 1, so both stand.
        assertEquals(STONE, host.type(0, 65, 7));
        assertEquals(STONE, host.type(2, 65, 5));
        assertEquals(List.of("ENTITY_GENERIC_EXPLODE at (0.0, 65.0, 5.0)"), host.world.sounds);
        List<String> particles = new ArrayList<>(TRAIL);
        particles.add("EXPLOSION_LARGE at (0.0, 65.0, 5.0)");
        // The trail is shown before the explosion particle at the hit block.
        assertEquals(particles, host.particles());
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void clickTypePicksTheClickAndAnyOtherValueFiresOnRightClick(String version, String priority) throws Exception {
        // Bedrock is never broken, so the single target at (0, 65, 5) survives every case, and
        // cooldown 0 lets one host fire repeatedly.
        Host host = new Host(version, priority).laser(1).fill(BEDROCK, 0, 65, 5, 0, 65, 5);
        host.plugin.laser().set("cooldown", 0);
        // Each row is click-type, action, sneaking and whether the laser should fire. "ANY" is not
        // a type the listener names, so it stands for every other value. Such values fire on right
        // clicks, sneaking or not, and never on left clicks.
        Object[][] cases = {
                {"SHIFT-LEFT", LEFT_CLICK_AIR, true, true}, {"SHIFT-LEFT", LEFT_CLICK_BLOCK, false, false}, {"SHIFT-LEFT", RIGHT_CLICK_BLOCK, true, false},
                {"LEFT", LEFT_CLICK_BLOCK, false, true}, {"LEFT", LEFT_CLICK_AIR, true, false}, {"LEFT", RIGHT_CLICK_AIR, false, false},
                {"ALL-LEFT", LEFT_CLICK_AIR, true, true}, {"ALL-LEFT", LEFT_CLICK_BLOCK, false, true}, {"ALL-LEFT", RIGHT_CLICK_BLOCK, false, false},
                {"SHIFT-RIGHT", RIGHT_CLICK_AIR, true, true}, {"SHIFT-RIGHT", RIGHT_CLICK_BLOCK, false, false}, {"SHIFT-RIGHT", LEFT_CLICK_AIR, true, false},
                {"RIGHT", RIGHT_CLICK_BLOCK, false, true}, {"RIGHT", RIGHT_CLICK_AIR, true, false}, {"RIGHT", LEFT_CLICK_BLOCK, false, false},
                {"ANY", RIGHT_CLICK_AIR, true, true}, {"ANY", RIGHT_CLICK_BLOCK, false, true}, {"ANY", LEFT_CLICK_AIR, false, false}};

        for (Object[] c : cases) {
            host.plugin.laser().set("click-type", c[0]);
            host.player.setSneaking((Boolean) c[2]);
            // Counting from the size before each click checks each case on its own.
            int before = host.events.size();
            host.click((Action) c[1]);
            assertEquals((Boolean) c[3] ? before + 1 : before, host.events.size(), c[0] + " " + c[1] + " sneaking " + c[2]);
        }
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void nothingFiresWithoutALaserToolOrInABlacklistedWorld(String version, String priority) throws Exception {
        // The pickaxe has no laser yet. It gets one only before the third click, which the
        // blacklisted world blocks.
        Host host = new Host(version, priority).fill(STONE, 0, 65, 5, 0, 65, 5);
        host.click(RIGHT_CLICK_BLOCK);
        host.player.setItemInHand(null);
        host.click(RIGHT_CLICK_BLOCK);
        host.player.setItemInHand(host.pickaxe);
        host.laser(1).plugin.laser().set("worlds-blacklist", List.of("world"));
        host.click(RIGHT_CLICK_BLOCK);

        assertEquals(List.of(), host.events);
        // No click fired, so no cooldown entry was made.
        assertFalse(HashUtils.LASER_COOLDOWN.containsKey(host.player.getUniqueId()));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void cooldownHoldsTheLaserAndTellsTheWholeSecondsLeft(String version, String priority) throws Exception {
        Host host = new Host(version, priority).laser(1).fill(STONE, -3, 62, 5, 3, 68, 9);

        host.click(RIGHT_CLICK_BLOCK);
        // The entry is the end time in ms; more than 4000 and at most 5000 ms left matches a 5 s
        // cooldown.
        long left = HashUtils.LASER_COOLDOWN.get(host.player.getUniqueId()) - System.currentTimeMillis();
        assertTrue(left > 4000 && left <= 5000, "cooldown 5 s, " + left + " ms left");
        // 2500 ms ahead, less the few ms before the check, is reported as 2 whole seconds.
        HashUtils.LASER_COOLDOWN.put(host.player.getUniqueId(), System.currentTimeMillis() + 2500);
        host.click(RIGHT_CLICK_BLOCK);
        // With no message set, the held third click sends nothing, so only one message is
        // expected.
        host.plugin.laser().set("cooldown-message", null);
        host.click(RIGHT_CLICK_BLOCK);

        assertEquals(1, host.events.size());
        assertEquals(List.of("\u00a7cThe laser is cooling down: 2s"), host.player.messages);
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void cooldownZeroLetsTheLaserFireAgainAtOnce(String version, String priority) throws Exception {
        Host host = new Host(version, priority).laser(1).fill(STONE, -3, 62, 5, 3, 68, 9);
        host.plugin.laser().set("cooldown", 0);

        host.click(RIGHT_CLICK_BLOCK);
        host.click(RIGHT_CLICK_BLOCK);

        assertEquals(2, host.events.size());
        assertFalse(HashUtils.LASER_COOLDOWN.containsKey(host.player.getUniqueId()));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void stopAtFirstBlockDecidesWhetherEveryBlockOnTheRayIsHit(String version, String priority) throws Exception {
        // Two single stones lie on the ray, at z 5 and z 10, with air between.
        Host host = new Host(version, priority).laser(1).fill(STONE, 0, 65, 5, 0, 65, 5).fill(STONE, 0, 65, 10, 0, 65, 10);
        host.plugin.laser().set("cooldown", 0);

        host.click(RIGHT_CLICK_BLOCK);
        assertEquals(1, host.events.size());
        // By default the laser stops at the first block, so the stone at z 10 survives.
        assertEquals(STONE, host.type(0, 65, 10));

        // The first click broke z 5, so it is refilled. With stop-at-first-block false, each block
        // on the ray gets its own event, with origins z 5 and then z 10.
        host.fill(STONE, 0, 65, 5, 0, 65, 5).plugin.laser().set("stop-at-first-block", false);
        host.click(RIGHT_CLICK_BLOCK);
        assertEquals(3, host.events.size());
        assertEquals("(0.0, 65.0, 5.0)", host.events.get(1).getOriginBlock().getLocation().toString());
        assertEquals("(0.0, 65.0, 10.0)", host.events.get(2).getOriginBlock().getLocation().toString());
        assertEquals(AIR, host.type(0, 65, 10));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void rangeIsTheLevelOrMaxRangeTimesLevelOverMax(String version, String priority) throws Exception {
        // Level 2 with max-range 3 and max 6 gives 3 × 2 / 6 = 1, a reach of one block; with
        // use-level-as-range the reach is the level, 2.
        Host host = new Host(version, priority).laser(2).fill(STONE, -3, 62, 5, 3, 68, 9);
        host.plugin.laser().set("cooldown", 0);
        host.plugin.laser().set("max-range", 3);
        host.plugin.laser().set("max", 6);

        host.click(RIGHT_CLICK_BLOCK);
        host.fill(STONE, -3, 62, 5, 3, 68, 9).plugin.laser().set("use-level-as-range", true);
        host.click(RIGHT_CLICK_BLOCK);

        // Both boxes start at z 5 because the air before the wall is left out. Reach 1 gives x
        // -1..1, y 64..66, z 5..6; reach 2 gives x -2..2, y 63..67, z 5..7.
        assertEquals(Host.box(-1, 64, 5, 1, 66, 6), Host.coords(host.events.get(0).getBlocks()));
        assertEquals(Host.box(-2, 63, 5, 2, 67, 7), Host.coords(host.events.get(1).getBlocks()));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void airBedrockBlacklistedAndProtectedBlocksAreLeftStanding(String version, String priority) throws Exception {
        Host host = new Host(version, priority).laser(1).fill(STONE, -1, 64, 5, 1, 66, 6)
                .fill(BEDROCK, 1, 66, 6, 1, 66, 6).fill(OBSIDIAN, -1, 64, 6, -1, 64, 6).fill(AIR, 0, 64, 6, 0, 64, 6);
        // Only the laser's blacklist applies: the layer's list names STONE, yet the stone is
        // broken.
        host.plugin.laser().set("block-blacklist", List.of("OBSIDIAN"));
        host.plugin.layer().set("block-blacklist", List.of("STONE"));
        host.protect(1, 64, 5, 1, 64, 5);

        host.click(RIGHT_CLICK_BLOCK);

        // The expected set is the box minus the bedrock, the blacklisted obsidian, the air and the
        // protected block.
        assertEquals(Host.without(Host.box(-1, 64, 5, 1, 66, 6), "(1.0, 66.0, 6.0)", "(-1.0, 64.0, 6.0)", "(0.0, 64.0, 6.0)", "(1.0, 64.0, 5.0)"),
                Host.coords(host.events.get(0).getBlocks()));
        assertEquals(BEDROCK, host.type(1, 66, 6));
        assertEquals(OBSIDIAN, host.type(-1, 64, 6));
        assertEquals(STONE, host.type(1, 64, 5));
    }

    @ParameterizedTest
    @MethodSource("me.garsatro.prisonenchants.Host#laserListeners")
    void effectsPlayOnlyWhereTheHitBlockMayBeBrokenAndEachHasItsSwitch(String version, String priority) throws Exception {
        Host host = new Host(version, priority).laser(1).fill(STONE, -3, 62, 5, 3, 68, 9);
        host.plugin.laser().set("cooldown", 0);
        // With the sound and the trail off, only the explosion particle is left.
        host.plugin.laser().set("sound-effect.enabled", false);
        host.plugin.laser().set("particles-effect.laser-effect", false);

        host.click(RIGHT_CLICK_BLOCK);
        assertEquals(List.of(), host.world.sounds);
        assertEquals(List.of("EXPLOSION_LARGE at (0.0, 65.0, 5.0)"), host.particles());

        // With the hit block protected, no sound plays and no explosion particle is added, yet the
        // trail is still drawn.
        host.fill(STONE, -3, 62, 5, 3, 68, 9).protect(0, 65, 5, 0, 65, 5);
        host.plugin.laser().set("sound-effect.enabled", true);
        host.plugin.laser().set("particles-effect.laser-effect", true);
        host.click(RIGHT_CLICK_BLOCK);
        assertEquals(List.of(), host.world.sounds);
        // particles() keeps everything shown so far, so the first entry is the first click's
        // explosion.
        assertEquals(List.of("EXPLOSION_LARGE at (0.0, 65.0, 5.0)"), host.particles().subList(0, 1));
        assertEquals(TRAIL, host.particles().subList(1, host.particles().size()));
    }
}
