// Stand-in for Bukkit's PlayerPickupItemEvent (stubs/).
package org.bukkit.event.player;

import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {
	private final CraftItem item;

	public PlayerPickupItemEvent(Player player, CraftItem item) {
		super(player, null, null);
		this.item = item;
	}

	public CraftItem getItem() { return item; }
}
