// Stand-in for Bukkit's PlayerPortalEvent (stubs/).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerEvent {
	public PlayerPortalEvent(Player player, Location from, Location to) {
		super(player, from, to);
	}
}
