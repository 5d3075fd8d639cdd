// Stand-in for Bukkit's PlayerEvent (stubs/): an event of a player, with where from and where to when it moves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;
	private final Location from, to;

	protected PlayerEvent(Player player, Location from, Location to) {
		this.player = player;
		this.from = from;
		this.to = to;
	}

	public Player getPlayer() { return player; }
	public Location getFrom() { return from; }
	public Location getTo() { return to; }
}
