// Stand-in for Bukkit's PlayerInteractEvent (stubs/): a click, on a block's face or in the air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block block;
	private final BlockFace face;

	public PlayerInteractEvent(Player player, Action action, Block block, BlockFace face) {
		super(player);
		this.action = action;
		this.block = block;
		this.face = face;
	}

	public Action getAction() { return action; }
	public Block getClickedBlock() { return block; }
	public BlockFace getBlockFace() { return face; }
}
