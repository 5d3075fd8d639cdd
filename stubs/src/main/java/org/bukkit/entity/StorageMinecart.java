// Stand-in for Bukkit's StorageMinecart (stubs/): a minecart with an inventory.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;

public class StorageMinecart extends Minecart {
	private final Inventory inventory = new Inventory(27);

	public Inventory getInventory() {
		return inventory;
	}
}
