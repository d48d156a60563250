/*
 * Builds a server of the given version, writes the chosen laser.yml and layer.yml into a temporary
 * data folder, loads the plugin from that folder and spawns a player holding a pickaxe. Tests
 * chain laser, layer and fill on one Host, then act through click or breakBlock. They read the
 * results from events, typesSeen, the world's sounds and particles(). coords and box render
 * locations as the same text, so sets of expected and actual blocks compare directly.
 */
package me.garsatro.prisonenchants;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import me.garsatro.prisonenchants.events.PEExplosionEvent;
import me.garsatro.prisonenchants.utils.wrapper.Wrapper;
import me.garsatro.prisonenchants.utils.wrapper.WrapperLegacy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.params.provider.Arguments;

/**
 * A stand-in server of version "1.16" or "1.12" that has loaded the plug-in from plugin.yml, with a
 * world and a player at 0.5, 64, 0.5 looking south (+z), eyes in y 65, holding a pickaxe. Every
 * PEExplosionEvent is recorded with the block types a NORMAL listener saw.
 */
class Host implements Listener {

    final boolean legacy;
    final Server server;
    final Path dataFolder;
    final PrisonEnchantsFree plugin;
    final World world = new World("world");
    final Player player;
    final ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
    final List<PEExplosionEvent> events = new ArrayList<>();
    /**
     * Holds one entry per recorded event, in the same order as events, so index i of both lists
     * describes the same event.
     */
    final List<Set<Material>> typesSeen = new ArrayList<>();

    /** Starts with both files' listener-priority set to the given value; with null, on no files. */
    Host(String version, String priority) throws Exception {
        legacy = version.equals("1.12");
        // Both version strings parse to a minor version that the plugin compares with 13: 12 takes
        // the legacy path and 16 does not. The legacy server is a CraftServer whose package name
        // carries v1_12_R1, the segment NMSUtils reads.
        server = legacy ? new CraftServer("1.12.2-R0.1-SNAPSHOT") : new Server("1.16.5-R0.1-SNAPSHOT");
        dataFolder = Files.createTempDirectory("pe");
        // With null no file is written, so the plugin's loadConfig copies its bundled defaults.
        // Otherwise each bundled file is copied with its "listener-priority: NORMAL" line changed,
        // which leaves NORMAL in place when priority is NORMAL.
        for (String file : priority == null ? List.<String>of() : List.of("laser.yml", "layer.yml")) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(file)) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Files.writeString(dataFolder.resolve(file), text.replace("listener-priority: NORMAL", "listener-priority: " + priority));
            }
        }
        // The files are written before loading because onEnable reads them at once.
        plugin = (PrisonEnchantsFree) server.getPluginManager().loadPlugin(dataFolder.toFile());
        server.getPluginManager().registerEvents(this, plugin);
        Location spawn = new Location(world, 0.5, 64, 0.5, 0, 0);
        // Yaw 0 and pitch 0 face +z and level, so a ray from the eyes runs along x 0.5, y 65.
        player = legacy ? new CraftPlayer(spawn) : new Player(spawn);
        server.addPlayer(player);
        player.setItemInHand(pickaxe);
    }

    static Stream<Arguments> laserListeners() {
        // Two versions times five priorities give ten argument pairs.
        return Stream.of("1.16", "1.12").flatMap(v -> Stream.of("LOWEST", "LOW", "NORMAL", "HIGH", "HIGHEST").map(p -> Arguments.of(v, p)));
    }

    static Stream<Arguments> layerListeners() {
        // Keeps the five 1.12 pairs and only the 1.16 NORMAL pair, six in all, since on 1.13+ the
        // layer listener ignores listener-priority.
        return laserListeners().filter(a -> a.get()[0].equals("1.12") || a.get()[1].equals("NORMAL"));
    }

    @EventHandler
    public void record(PEExplosionEvent e) {
        events.add(e);
        Set<Material> types = new TreeSet<>();
        for (Block block : e.getBlocks()) types.add(block.getType());
        typesSeen.add(types);
    }

    Host laser(int level) {
        // addUnsafeEnchantment accepts any level; on 1.12 the enchant is looked up by the id that
        // onEnable registered.
        pickaxe.addUnsafeEnchantment(legacy ? WrapperLegacy.LASER_LEGACY() : Wrapper.LASER, level);
        return this;
    }

    Host layer(int level) {
        pickaxe.addUnsafeEnchantment(legacy ? WrapperLegacy.LAYER_LEGACY() : Wrapper.LAYER, level);
        return this;
    }

    Host fill(Material type, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    world.getBlockAt(x, y, z).setType(type);
        return this;
    }

    Material type(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    /**
     * WorldGuard is enabled on the first call only. Later calls add regions to the same instance,
     * which isBlockBreakDeny finds by the name WorldGuard.
     */
    void protect(int x1, int y1, int z1, int x2, int y2, int z2) {
        WorldGuardPlugin worldGuard = (WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard");
        if (worldGuard == null) {
            worldGuard = new WorldGuardPlugin();
            server.getPluginManager().enablePlugin("WorldGuard", worldGuard, dataFolder.resolve("WorldGuard").toFile());
        }
        worldGuard.protect(new Location(world, x1, y1, z1), new Location(world, x2, y2, z2));
    }

    void click(Action action) {
        ItemStack item = player.getItemInHand();
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, item.getItemMeta() == null ? null : item));
    }

    void breakBlock(int x, int y, int z) {
        server.getPluginManager().callEvent(new BlockBreakEvent(world.getBlockAt(x, y, z), player));
    }

    /** The particles the player was shown: by the API from 1.13, by NMS packets below. */
    List<String> particles() {
        if (!legacy) return player.particles;
        return ((CraftPlayer) player).getHandle().playerConnection.sent.stream().map(Object::toString).toList();
    }

    static Set<String> coords(List<Block> blocks) {
        Set<String> coords = new TreeSet<>();
        for (Block block : blocks) coords.add(block.getLocation().toString());
        return coords;
    }

    /** The coordinates from the first corner to the second, inclusive. */
    static Set<String> box(int x1, int y1, int z1, int x2, int y2, int z2) {
        // The double casts give the same text that coords gets from getLocation().toString(); for
        // example, 5 becomes "5.0". A first corner above its partner on any axis leaves the set
        // empty.
        Set<String> coords = new TreeSet<>();
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    coords.add("(" + (double) x + ", " + (double) y + ", " + (double) z + ")");
        return coords;
    }

    static Set<String> without(Set<String> coords, String... removed) {
        // Changes and returns the given set; strings it does not hold are ignored.
        coords.removeAll(List.of(removed));
        return coords;
    }
}
