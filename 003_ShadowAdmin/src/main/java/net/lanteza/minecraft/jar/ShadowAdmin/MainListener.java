/*
 * Applies per-player flags and logging for ShadowAdmin as a Bukkit listener. The frozen, muted,
 * pickup-blocked and hidden players are kept by name in four public sets, so a flag survives a
 * reconnect. Those sets are filled by other code and by loginDetect, which reads the stored
 * profile. PVP hits and redstone changes are reported to online operators only while the matching
 * public switch is on. Every block place and break is written to the main plugin's block log.
 * setServer must be called before events arrive, because the join, place, break, PVP and redstone
 * handlers reach the server through it.
 */
package net.lanteza.minecraft.jar.ShadowAdmin;

import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class MainListener implements Listener {
	/**
	 * Set only by setServer and used by the join, place, break and report handlers.
	 */
	Main server;
	// Player names: frozen, muted, not picking up items, hidden.
	public HashSet<String> freez = new HashSet<String>();
	public HashSet<String> mute = new HashSet<String>();
	public HashSet<String> pickupStopper = new HashSet<String>();
	public HashSet<String> hidePlayer = new HashSet<String>();
	/**
	 * Both switches start off, so nothing is reported until other code turns them on.
	 */
	public boolean showPVPLog = false;
	public boolean showRedstoneLog = false;

	public void setServer(Main m) {
		server = m;
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		// Cancelling the move event keeps a frozen player at the spot where the freeze began.
		if (freez.contains(e.getPlayer().getName())) e.setCancelled(true);
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		if (mute.contains(e.getPlayer().getName())) e.setCancelled(true);
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		if (pickupStopper.contains(e.getPlayer().getName())) e.setCancelled(true);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		loginDetect(e.getPlayer());
		// Hides each listed player who is online from the newcomer. Names of players who are
		// offline return null and are skipped.
		for (String name : hidePlayer) {
			Player hidden = server.getServer().getPlayer(name);
			if (hidden != null) e.getPlayer().hidePlayer(hidden);
		}
	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		// Only hits where both the damager and the victim are players are reported, for example
		// "PVP Bob -> Alice : 3.0".
		if (showPVPLog && e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
			opMessage("PVP " + ((Player) e.getDamager()).getName() + " -> " + ((Player) e.getEntity()).getName() + " : " + e.getDamage());
		}
	}

	@EventHandler
	public void onRedstone(BlockRedstoneEvent e) {
		if (showRedstoneLog) {
			// Reports the block and its current change, for example "Redstone world 1,64,1 : 0 ->
			// 15".
			opMessage("Redstone " + locTstr(e.getBlock()) + " : " + e.getOldCurrent() + " -> " + e.getNewCurrent());
		}
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		// Writes one line per placed block, for example "PLACE Bob world 1,64,1 STONE", after the
		// logger's time stamp.
		server.blockUpdateLog.write("PLACE " + e.getPlayer().getName() + " " + locTstr(e.getBlock()) + " " + e.getBlock().getType());
	}

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		server.blockUpdateLog.write("BREAK " + e.getPlayer().getName() + " " + locTstr(e.getBlock()) + " " + e.getBlock().getType());
	}

	/**
	 * Kicks a player whose country is denied, or not allowed when ALLOW_COUNTRY is not empty; otherwise
	 * tells everyone the country and restores the player's freeze and mute.
	 */
	public void loginDetect(Player p) {
		String cc = server.checkCountryByIp(p.getAddress().getAddress().getHostAddress());
		List<?> deny = server.option.getList("option.DENY_COUNTRY");
		List<?> allow = server.option.getList("option.ALLOW_COUNTRY");
		// The deny list is checked first. A missing or empty allow list lets every country not
		// denied in, while a non-empty allow list such as [US] kicks every other code.
		if ((deny != null && deny.contains(cc)) || (allow != null && !allow.isEmpty() && !allow.contains(cc))) {
			p.kickPlayer("Your country (" + cc + ") is not allowed on this server.");
			// A kicked player gets no login message and no restored flags.
			return;
		}
		// Shows the country name from the code table, and falls back to the bare code when the
		// table has no entry.
		String country = server.countryCode.getString(cc);
		server.bbs(p.getName() + " logged in from " + (country != null ? country : cc));
		// The stored profile can only add a flag here, so a name already in a set stays there even
		// if the profile says otherwise.
		if (server.getPlayerStatus(p, "freez")) freez.add(p.getName());
		if (server.getPlayerStatus(p, "mute")) mute.add(p.getName());
		// Only operators see the update message, and only when it is not empty.
		if (p.isOp() && !server.updateMessage.equals("")) {
			server.pbbs(p, server.updateMessage);
		}
	}

	void opMessage(String s) {
		for (Player p : server.getServer().getOnlinePlayers()) {
			if (p.isOp()) p.sendMessage(ChatColor.GOLD + s);
		}
	}

	String locTstr(Block b) {
		// Formats a block as "world x,y,z", for example "world 1,64,1".
		return b.getWorld().getName() + " " + b.getX() + "," + b.getY() + "," + b.getZ();
	}
}
