// Stand-in for Bukkit's VehicleMoveEvent (stubs/).
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Bukkit's version also carries the from and to locations; this one holds only the vehicle.
 */
public class VehicleMoveEvent extends Event {
	private final Entity vehicle;

	public VehicleMoveEvent(Entity vehicle) {
		this.vehicle = vehicle;
	}

	public Entity getVehicle() { return vehicle; }
}
