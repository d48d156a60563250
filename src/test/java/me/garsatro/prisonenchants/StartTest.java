/*
 * Starts the plug-in through Host, once per test, on a 1.16 or 1.12 server version with an
 * optional listener priority. It then checks three things: the laser.yml and layer.yml files left
 * in the data folder, the settings the plug-in loaded from them, and which listener classes sit on
 * the handler lists of PlayerInteractEvent, BlockBreakEvent and PEExplosionEvent. The exact-list
 * assertions hold only if each Host starts from empty handler lists.
 */
package me.garsatro.prisonenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import me.garsatro.prisonenchants.enchantments.custom.laser.laserProc.LaserProcNormal;
import me.garsatro.prisonenchants.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyNormal;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProc.LayerProcNormal;
import me.garsatro.prisonenchants.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyNormal;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.wrapper.WrapperLegacy;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StartTest {

    /**
     * Gives the runtime class of each entry, in the order the handler list returns them, so the
     * List.of comparisons below check order as well as membership.
     */
    private static List<Class<?>> registered(HandlerList handlers) {
        return handlers.getRegisteredListeners().stream().<Class<?>>map(Object::getClass).toList();
    }

    @Test
    void startOn116WritesBothFilesAndRegistersTheModernListeners() throws Exception {
        // With a null second argument, the files are expected to hold the defaults, such as
        // click-type RIGHT and probability 100.
        Host host = new Host("1.16", null);

        assertTrue(Files.readString(host.dataFolder.resolve("laser.yml")).contains("click-type: RIGHT"));
        assertTrue(Files.readString(host.dataFolder.resolve("layer.yml")).contains("probability: 100"));
        assertEquals("RIGHT", host.plugin.laser().getString("click-type"));
        // The YAML integer 100 comes back as the string "100", since getString turns any non-null
        // value into its text.
        assertEquals("100", host.plugin.layer().getString("probability"));
        assertEquals(List.of(LaserProcNormal.class), registered(PlayerInteractEvent.getHandlerList()));
        assertEquals(List.of(LayerProcNormal.class), registered(BlockBreakEvent.getHandlerList()));
        // Host is expected to be registered on PEExplosionEvent ahead of the plug-in class.
        assertEquals(List.of(Host.class, PrisonEnchantsFree.class), registered(PEExplosionEvent.getHandlerList()));
    }

    @Test
    void startOn112RegistersTheLegacyEnchantsAndListeners() throws Exception {
        // Taken before the start, so the assertNotSame checks below prove that the 1.12 start put
        // new enchant objects in place of these.
        Enchantment laserBefore = WrapperLegacy.LASER_LEGACY();
        Enchantment layerBefore = WrapperLegacy.LAYER_LEGACY();
        Host host = new Host("1.12", null);

        assertTrue(Files.exists(host.dataFolder.resolve("laser.yml")));
        assertTrue(Files.exists(host.dataFolder.resolve("layer.yml")));
        assertNotNull(WrapperLegacy.LASER_LEGACY());
        assertNotSame(laserBefore, WrapperLegacy.LASER_LEGACY());
        assertNotSame(layerBefore, WrapperLegacy.LAYER_LEGACY());
        assertEquals(List.of(LaserProcLegacyNormal.class), registered(PlayerInteractEvent.getHandlerList()));
        assertEquals(List.of(LayerProcLegacyNormal.class), registered(BlockBreakEvent.getHandlerList()));
    }

    @Test
    void aFileAlreadyInTheDataFolderIsKeptAndLoaded() throws Exception {
        Host host = new Host("1.16", "HIGH");

        assertTrue(Files.readString(host.dataFolder.resolve("laser.yml")).contains("listener-priority: HIGH"));
        assertEquals("HIGH", host.plugin.laser().getString("listener-priority"));
    }

    /**
     * Worked cases: MONITOR on 1.16 and lowercase lowest on 1.12 both give the Normal classes, so
     * only the exact names LOWEST, LOW, HIGH and HIGHEST pick another class. On 1.16 the layer
     * listener stays LayerProcNormal whatever the priority.
     */
    @ParameterizedTest
    @CsvSource({
            "1.16, LOWEST, LaserProcLowest, LayerProcNormal",
            "1.16, LOW, LaserProcLow, LayerProcNormal",
            "1.16, HIGH, LaserProcHigh, LayerProcNormal",
            "1.16, HIGHEST, LaserProcHighest, LayerProcNormal",
            "1.16, MONITOR, LaserProcNormal, LayerProcNormal",
            "1.12, LOWEST, LaserProcLegacyLowest, LayerProcLegacyLowest",
            "1.12, LOW, LaserProcLegacyLow, LayerProcLegacyLow",
            "1.12, HIGH, LaserProcLegacyHigh, LayerProcLegacyHigh",
            "1.12, HIGHEST, LaserProcLegacyHighest, LayerProcLegacyHighest",
            "1.12, lowest, LaserProcLegacyNormal, LayerProcLegacyNormal"})
    void listenerPriorityPicksTheClassAndAnyOtherValueGivesNormal(String version, String priority, String laser, String layer) throws Exception {
        new Host(version, priority);

        assertEquals(laser, registered(PlayerInteractEvent.getHandlerList()).get(0).getSimpleName());
        assertEquals(layer, registered(BlockBreakEvent.getHandlerList()).get(0).getSimpleName());
        // A size of one proves that only the chosen class was registered, not that class alongside
        // a Normal one.
        assertEquals(1, registered(PlayerInteractEvent.getHandlerList()).size());
        assertEquals(1, registered(BlockBreakEvent.getHandlerList()).size());
    }
}
