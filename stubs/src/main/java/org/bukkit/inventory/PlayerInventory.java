// Stand-in for Bukkit's PlayerInventory (stubs/): 36 slots (slot 0 is the hand) and four armour slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {
	private ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36);
	}

	public ItemStack[] getArmorContents() { return armor.clone(); }
	public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }
	public ItemStack getItemInHand() { return contents[0]; }
	public void setItemInHand(ItemStack item) { contents[0] = item; }

	@Override
	public void clear() {
		super.clear();
		Arrays.fill(armor, null);
	}
}
