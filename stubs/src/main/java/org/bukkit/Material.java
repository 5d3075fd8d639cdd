// Stand-in for Bukkit's Material (stubs/): the block types the plugins and the host use, with their ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), WATER(8), LEAVES(18), DETECTOR_RAIL(28),
	YELLOW_FLOWER(37), RED_ROSE(38), TORCH(50), REDSTONE_WIRE(55), SIGN_POST(63), WOODEN_DOOR(64), RAILS(66),
	WALL_SIGN(68), STONE_PLATE(70), WOOD_PLATE(72), REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76),
	DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94), ENDER_PORTAL(119), DIODE(356);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
