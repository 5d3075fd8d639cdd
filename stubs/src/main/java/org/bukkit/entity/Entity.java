// Stand-in for Bukkit's Entity (stubs/): a position in a world, a UUID and an int id, velocity, vehicle and passenger.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * A concrete class here, while Bukkit's Entity is an interface; ids come from one static counter
 * shared by every entity.
 */
public class Entity {
	private static int lastId;
	private final int id = ++lastId;
	private final UUID uuid = UUID.randomUUID();
	private EntityType type;
	private Location location;
	private Vector velocity = new Vector();
	private Entity passenger, vehicle;
	private boolean dead;

	/** Puts a new entity into the world of l. */
	public void place(EntityType type, Location l) {
		this.type = type;
		location = l.clone();
		l.getWorld().entities.add(this);
	}

	public EntityType getType() { return type; }
	public int getEntityId() { return id; }
	public UUID getUniqueId() { return uuid; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	public Vector getVelocity() { return velocity.clone(); }
	public void setVelocity(Vector v) { velocity = v.clone(); }
	public Entity getPassenger() { return passenger; }
	public Entity getVehicle() { return vehicle; }
	public boolean isDead() { return dead; }
	/**
	 * The body is empty, so the ticks are ignored, whereas Bukkit sets the entity burning.
	 */
	public void setFireTicks(int ticks) { }

	/** Moves the entity (a vehicle takes its passenger along) without leaving the world. */
	public void moveTo(Location l) {
		location = l.clone();
		if (passenger != null) passenger.location = l.clone();
	}

	public boolean teleport(Location l) {
		if (vehicle != null) vehicle.eject();
		getWorld().entities.remove(this);
		l.getWorld().entities.add(this);
		location = l.clone();
		return true;
	}

	public boolean teleport(Entity e) {
		return teleport(e.getLocation());
	}

	public boolean setPassenger(Entity e) {
		eject();
		if (e != null) {
			if (e.vehicle != null) e.vehicle.eject();
			e.vehicle = this;
			e.location = getLocation();
		}
		passenger = e;
		return true;
	}

	public boolean eject() {
		if (passenger == null) return false;
		passenger.vehicle = null;
		passenger = null;
		return true;
	}

	public void remove() {
		dead = true;
		eject();
		if (vehicle != null) vehicle.eject();
		getWorld().entities.remove(this);
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : getWorld().entities) {
			if (e != this && Math.abs(e.location.getX() - location.getX()) <= x && Math.abs(e.location.getY() - location.getY()) <= y
					&& Math.abs(e.location.getZ() - location.getZ()) <= z) near.add(e);
		}
		return near;
	}
}
