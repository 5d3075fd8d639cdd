// Stand-in for Bukkit's PlayerPortalEvent (stubs/).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Bukkit's version extends PlayerTeleportEvent and also carries a destination; this one holds only
 * the start.
 */
public class PlayerPortalEvent extends PlayerEvent {
	private final Location from;

	public PlayerPortalEvent(Player player, Location from) {
		super(player);
		this.from = from;
	}

	public Location getFrom() { return from; }
}
