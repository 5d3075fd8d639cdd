// Stand-in for Bukkit's EntityType (stubs/): a few types with their ids; PLAYER has id -1 and is not spawnable.
package org.bukkit.entity;

import org.bukkit.craftbukkit.entity.CraftItem;

public enum EntityType {
	DROPPED_ITEM("Item", 1, CraftItem.class, false), MINECART("Minecart", 42, Minecart.class, true),
	MINECART_CHEST("MinecartChest", 43, StorageMinecart.class, true),
	/**
	 * CREEPER through COW all map to LivingEntity, not to Bukkit's per-mob interfaces.
	 */
	MINECART_FURNACE("MinecartFurnace", 44, PoweredMinecart.class, true), CREEPER("Creeper", 50, LivingEntity.class, true),
	SKELETON("Skeleton", 51, LivingEntity.class, true), ZOMBIE("Zombie", 54, LivingEntity.class, true),
	PIG("Pig", 90, LivingEntity.class, true), COW("Cow", 92, LivingEntity.class, true), PLAYER(null, -1, Player.class, false);

	private final String name;
	private final int id;
	public final Class<? extends Entity> type;
	private final boolean spawnable;

	EntityType(String name, int id, Class<? extends Entity> type, boolean spawnable) {
		this.name = name;
		this.id = id;
		this.type = type;
		this.spawnable = spawnable;
	}

	public String getName() { return name; }
	public short getTypeId() { return (short) id; }
	public boolean isSpawnable() { return spawnable; }

	/**
	 * A null name throws here; Bukkit returns null for it.
	 */
	public static EntityType fromName(String name) {
		for (EntityType t : values()) {
			if (name.equalsIgnoreCase(t.name)) return t;
		}
		return null;
	}

	public static EntityType fromId(int id) {
		for (EntityType t : values()) {
			if (t.id == id) return t;
		}
		return null;
	}
}
