// Stand-in for Bukkit's BlockState (stubs/): a view of a block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}

	public Material getType() { return block.getType(); }
	public Location getLocation() { return block.getLocation(); }
}
