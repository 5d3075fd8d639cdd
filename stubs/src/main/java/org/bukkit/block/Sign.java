// Stand-in for Bukkit's Sign (stubs/): the four lines of a sign block.
package org.bukkit.block;

public class Sign extends BlockState {
	Sign(Block block) {
		super(block);
	}

	public String getLine(int i) { return block.lines[i]; }
	public void setLine(int i, String s) { block.lines[i] = s; }
	public String[] getLines() { return block.lines; }
}
