// Stand-in for Bukkit's EntityEquipment (stubs/): what a living entity wears and holds.
package org.bukkit.inventory;

import java.util.Arrays;

public class EntityEquipment {
	private ItemStack[] armor = new ItemStack[4];
	private ItemStack hand;

	public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }
	public void setItemInHand(ItemStack item) { hand = item; }

	@Override
	public String toString() {
		return "armour " + Arrays.toString(armor) + " hand " + hand;
	}
}
