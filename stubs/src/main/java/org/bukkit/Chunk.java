// Stand-in for Bukkit's Chunk (stubs/): chunk coordinates are block coordinates >> 4.
package org.bukkit;

public class Chunk {
	private final int x, z;

	public Chunk(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() { return x; }
	public int getZ() { return z; }

	public boolean load() {
		return true;
	}
}
