// Stand-in for Bukkit's Inventory (stubs/): a row of slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	ItemStack[] contents;

	public Inventory(int size) {
		contents = new ItemStack[size];
	}

	public ItemStack[] getContents() { return contents.clone(); }

	public void setContents(ItemStack[] items) {
		contents = Arrays.copyOf(items, contents.length);
	}

	public void clear() {
		Arrays.fill(contents, null);
	}

	/**
	 * Bukkit merges like stacks and returns leftovers; here it uses the first empty slot or drops
	 * the item.
	 */
	public void addItem(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				contents[i] = item;
				return;
			}
		}
	}

	@Override
	public String toString() {
		return Arrays.toString(contents);
	}
}
