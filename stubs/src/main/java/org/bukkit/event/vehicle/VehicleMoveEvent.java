// Stand-in for Bukkit's VehicleMoveEvent (stubs/).
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class VehicleMoveEvent extends Event {
	private final Entity vehicle;
	private final Location from, to;

	public VehicleMoveEvent(Entity vehicle, Location from, Location to) {
		this.vehicle = vehicle;
		this.from = from;
		this.to = to;
	}

	public Entity getVehicle() { return vehicle; }
	public Location getFrom() { return from; }
	public Location getTo() { return to; }
}
