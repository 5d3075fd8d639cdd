// Stand-in for CraftBukkit's CraftItem (stubs/): a dropped item entity.
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends Entity {
	public ItemStack stack;

	public ItemStack getItemStack() {
		return stack;
	}
}
