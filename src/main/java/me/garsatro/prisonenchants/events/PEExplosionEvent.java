package me.garsatro.prisonenchants.events;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a Laser or Layer enchant goes off: the player, the blocks to break, the block the
 * enchant started from and the type, "laser" or "layer".
 */
public class PEExplosionEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final List<Block> blocks;
    private final Block originBlock;
    private final String type;

    public PEExplosionEvent(Player player, List<Block> blocks, Block originBlock, String type) {
        this.player = player;
        this.blocks = blocks;
        this.originBlock = originBlock;
        this.type = type;
    }

    public Player getPlayer() {
        return player;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public Block getOriginBlock() {
        return originBlock;
    }

    public String getType() {
        return type;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
