// Stand-in for Bukkit's Player (stubs/): keeps the messages it receives, its inventory, game mode and whom it cannot see.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private final boolean op;
	private final InetSocketAddress address;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> hidden = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, boolean op, String ip) {
		this.name = name;
		this.op = op;
		// The port is always 25565.
		address = new InetSocketAddress(ip, 25565);
	}

	public String getName() { return name; }
	public boolean isOp() { return op; }
	public Server getServer() { return Server.instance; }
	public InetSocketAddress getAddress() { return address; }
	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public void hidePlayer(Player p) { hidden.add(p.getName()); }
	public void showPlayer(Player p) { hidden.remove(p.getName()); }
	public boolean canSee(Player p) { return !hidden.contains(p.getName()); }

	public boolean hasPermission(String perm) {
		return op || permissions.contains(perm);
	}

	public void sendMessage(String message) {
		messages.add(message);
		Server.instance.say("[to " + name + "] " + message);
	}

	public void kickPlayer(String reason) {
		Server.instance.say(name + " was kicked: " + reason);
		Server.instance.players.remove(this);
		remove();
	}

	/** Runs "/..." as a command; any other text is said to everyone unless a listener cancels it. */
	public void chat(String text) {
		if (text.startsWith("/")) {
			Server.instance.dispatch(this, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(this, text);
		if (Server.instance.getPluginManager().callEvent(e)) {
			// Every online player, the sender included, gets the original text, while Bukkit uses
			// the event's recipients and format.
			for (Player p : Server.instance.getOnlinePlayers()) p.sendMessage("<" + name + "> " + text);
		}
	}

	/** The block before the first non-AIR block along the player's look, and that block (at most max blocks away). */
	public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int max) {
		// The transparent set is ignored, so the walk stops at the first non-AIR block, where
		// Bukkit looks through the given materials; the eye ray starts 1.62 above the feet and is
		// sampled every 0.1 block.
		Location l = getLocation();
		double yaw = Math.toRadians(l.getYaw()), pitch = Math.toRadians(l.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		List<Block> seen = new ArrayList<Block>();
		for (double d = 0; d <= max; d += 0.1) {
			Block b = getWorld().getBlockAt((int) Math.floor(l.getX() + dx * d), (int) Math.floor(l.getY() + 1.62 + dy * d),
					(int) Math.floor(l.getZ() + dz * d));
			if (seen.isEmpty() || seen.get(seen.size() - 1) != b) seen.add(b);
			if (b.getType() != Material.AIR) break;
		}
		return seen.subList(Math.max(0, seen.size() - 2), seen.size());
	}
}
