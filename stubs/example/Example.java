// The host's part of a run, on the stand-in server (stubs/): not part of the plug-in.
package example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Starts a 1.16 server, or a 1.12 one with the argument "1.12", loads the plug-in, and has a
 * player with a Laser and Layer pickaxe right-click at a wall of stone twice and break one block.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        boolean legacy = args.length > 0 && args[0].equals("1.12");
        Server server = legacy ? new CraftServer("1.12.2-R0.1-SNAPSHOT") : new Server("1.16.5-R0.1-SNAPSHOT");
        File dataFolder = Files.createTempDirectory("PrisonEnchantsFree").toFile();
        server.getPluginManager().loadPlugin(dataFolder);
        System.out.println("Server " + server.getBukkitVersion() + ", plug-in data in " + dataFolder);

        World world = new World("world");
        List<Block> stone = new ArrayList<>();
        for (int x = -3; x <= 3; x++)
            for (int y = 63; y <= 67; y++)
                for (int z = 5; z <= 9; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    block.setType(Material.STONE);
                    stone.add(block);
                }

        // At 0.5, 64, 0.5 and looking south (+z), the eyes see the wall at z = 5.
        Location spawn = new Location(world, 0.5, 64, 0.5, 0, 0);
        Player player = legacy ? new CraftPlayer(spawn) : new Player(spawn);
        server.addPlayer(player);
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        pickaxe.addUnsafeEnchantment(legacy ? WrapperLegacy.LASER_LEGACY() : Wrapper.LASER, 1);
        pickaxe.addUnsafeEnchantment(legacy ? WrapperLegacy.LAYER_LEGACY() : Wrapper.LAYER, 1);
        player.setItemInHand(pickaxe);

        for (int click = 1; click <= 2; click++) {
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, pickaxe));
            System.out.println("Right click " + click + ", broken: " + broken(stone));
        }

        Block target = world.getBlockAt(2, 65, 5);
        server.getPluginManager().callEvent(new BlockBreakEvent(target, player));
        target.breakNaturally(pickaxe);
        System.out.println("Break at 2, 65, 5, broken: " + broken(stone));

        System.out.println("Messages: " + player.messages);
        System.out.println("Sounds: " + world.sounds);
        System.out.println("Particles: " + (legacy ? ((CraftPlayer) player).getHandle().playerConnection.sent : player.particles));
    }

    /** Lists the stone blocks broken since the last call, and forgets them. */
    private static List<String> broken(List<Block> stone) {
        List<String> broken = new ArrayList<>();
        for (Block block : List.copyOf(stone))
            if (block.getType() == Material.AIR) {
                broken.add(block.getLocation().toString());
                stone.remove(block);
            }
        return broken;
    }
}
