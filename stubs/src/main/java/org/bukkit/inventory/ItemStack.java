// Stand-in for Bukkit's ItemStack (stubs/): a type id, an amount and a display name.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final int type;
	private final int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public int getTypeId() { return type; }
	/** AIR (type 0) has no meta. */
	public ItemMeta getItemMeta() { return type == 0 ? null : meta.clone(); }

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta = meta.clone();
		return copy;
	}

	@Override
	public String toString() {
		return type + "x" + amount + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"");
	}
}
