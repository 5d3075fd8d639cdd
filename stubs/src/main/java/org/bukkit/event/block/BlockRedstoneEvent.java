// Stand-in for Bukkit's BlockRedstoneEvent (stubs/).
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * The new current is fixed here; Bukkit lets listeners change it.
 */
public class BlockRedstoneEvent extends BlockEvent {
	private final int oldCurrent, newCurrent;

	public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) {
		super(block, null);
		this.oldCurrent = oldCurrent;
		this.newCurrent = newCurrent;
	}

	public int getOldCurrent() { return oldCurrent; }
	public int getNewCurrent() { return newCurrent; }
}
