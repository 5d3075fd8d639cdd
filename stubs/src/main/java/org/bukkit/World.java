// Stand-in for Bukkit's World (stubs/): blocks keyed by position (AIR where nothing was set) and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
	private final String name;
	public final String generator;
	public final Map<String, Block> blocks = new LinkedHashMap<String, Block>();
	public final List<Entity> entities = new ArrayList<Entity>();

	public World(String name, String generator) {
		this.name = name;
		this.generator = generator;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	/**
	 * This takes the first type whose class is exactly type, so LivingEntity.class spawns a
	 * CREEPER, where Bukkit rejects that class.
	 */
	public <T extends Entity> T spawn(Location l, Class<T> type) {
		for (EntityType t : EntityType.values()) {
			if (t.type == type) return type.cast(spawnEntity(l, t));
		}
		throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
	}

	public Entity spawnEntity(Location l, EntityType type) {
		if (!type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn " + type);
		try {
			Entity e = type.type.getDeclaredConstructor().newInstance();
			e.place(type, l);
			return e;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void playEffect(Location l, Effect effect, int data) {
		Server.instance.say("effect " + effect + " at " + name + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
	}

	public Chunk getChunkAt(Location l) {
		return new Chunk(l.getBlockX() >> 4, l.getBlockZ() >> 4);
	}

	/**
	 * This only turns stored blocks to AIR; Bukkit regenerates the terrain.
	 */
	public boolean regenerateChunk(int x, int z) {
		for (Block b : blocks.values()) {
			if (b.getX() >> 4 == x && b.getZ() >> 4 == z) b.setType(Material.AIR);
		}
		return true;
	}
}
