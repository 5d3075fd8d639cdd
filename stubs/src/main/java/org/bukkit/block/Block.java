// Stand-in for Bukkit's Block (stubs/): one object per position; a sign keeps its four lines here.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	final String[] lines = { "", "", "", "" };

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public World getWorld() { return world; }
	public Material getType() { return type; }
	public int getTypeId() { return type.getId(); }

	public void setType(Material type) {
		this.type = type;
	}

	/**
	 * This always returns true, and an id missing from Material sets type to null; Bukkit reports
	 * whether the block changed.
	 */
	public boolean setTypeId(int id) {
		type = Material.getMaterial(id);
		return true;
	}

	public BlockState getState() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign(this) : new BlockState(this);
	}

	public boolean breakNaturally() {
		type = Material.AIR;
		return true;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
