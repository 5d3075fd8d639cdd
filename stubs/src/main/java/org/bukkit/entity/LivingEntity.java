// Stand-in for Bukkit's LivingEntity (stubs/): an entity with equipment.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public class LivingEntity extends Entity {
	private final EntityEquipment equipment = new EntityEquipment();

	public EntityEquipment getEquipment() {
		return equipment;
	}
}
