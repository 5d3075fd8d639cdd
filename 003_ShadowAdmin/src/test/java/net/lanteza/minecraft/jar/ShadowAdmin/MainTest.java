/*
 * Tests the ShadowAdmin plugin end to end against a Host whose plugin folder is seeded with the
 * module's ipmap.yml, CountryCode.yml and option.yml. Each test starts with the operator and a
 * second player who joins from an address that the tests expect to map to Japan. Tests drive /sd
 * subcommands through script lines and then check positions, messages, entities and the YAML files
 * and block log written to plugins/ShadowAdmin. Some tests rewrite option.yml or config.yml on
 * disk and run /sd reload, so those checks depend on the reload reading the files again.
 */
package net.lanteza.minecraft.jar.ShadowAdmin;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.Host;

public class MainTest {
	Host h;
	World world;

	@Before
	public void start() throws Exception {
		// plugins/ShadowAdmin/ starts with the module's ipmap.yml, CountryCode.yml and option.yml.
		h = Host.start("../../plugins");
		world = h.server.getWorld("world");
		// The second player is not an operator, and the tests that check that /sd gives him
		// nothing depend on this.
		h.run("join Alice op", "join Bob 192.0.2.7");
	}

	String lastTold(String name) {
		// Returns the final told line, because several tests need only the last reply.
		String[] lines = h.told(name).split("\n");
		return lines[lines.length - 1];
	}

	String at(String name) {
		return h.player(name).getLocation().toString();
	}

	long count(Class<?> type) {
		return world.entities.stream().filter(type::isInstance).count();
	}

	int spawn(String line) {
		h.line(line);
		// Relies on the script line appending exactly one entity at the end of the world's list.
		return world.entities.get(world.entities.size() - 1).getEntityId();
	}

	@Test
	public void enableSendsTheListsOnAndOpensTheBlockLog() {
		// The status lines show the deny list holding GB and the allow list empty, as read from
		// the seeded option.yml.
		assertTrue(h.server.log.toString().contains("[status] option;denylist;GB;\n[status] option;allowlist;\n"));
		assertTrue(h.server.log.toString().contains("Metrics stand-in started for ShadowAdmin"));
		assertTrue(new File("plugins/ShadowAdmin/log").isDirectory());
	}

	@Test
	public void loginTellsTheCountryRestoresFlagsAndShowsOperatorsTheUpdate() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the update message that the plugin fetches over HTTP. The proxy properties below
		// send that request to this local server.
		http.createContext("/messages/1.0.txt", x -> {
			x.sendResponseHeaders(200, 17);
			x.getResponseBody().write("Update 1.1 is out".getBytes());
			x.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
		try {
			// The reload fetches the message through the proxy, which is why it runs inside the
			// try.
			h.run("chat Alice /sd reload");
			h.server.plugins.get(0).getConfig().set("profile.Carol.mute", true);
			h.run("join Carol op 198.51.100.9", "chat Carol hi");
		} finally {
			// The proxy host is cleared and the server is stopped even if a line fails, so later
			// tests make no requests to a dead proxy.
			System.clearProperty("http.proxyHost");
			http.stop(0);
		}
		assertTrue(h.told("Bob").contains("Bob logged in from Japan"));
		assertTrue(h.told("Alice").endsWith("Carol logged in from United States"));
		// The joining operator gets the update message as the last line, and the non-operator
		// never sees it.
		assertTrue(lastTold("Carol").endsWith("Update 1.1 is out"));
		assertFalse(lastTold("Bob").contains("Update"));
	}

	@Test
	public void loginFromADeniedOrNotAllowedCountryIsKicked() throws Exception {
		// This address comes from a denied country, so the player is kicked and is not online
		// afterwards.
		h.run("join Eve 203.0.113.5");
		assertNull(h.player("Eve"));
		// With ALLOW_COUNTRY set to [US], a player from any other country is kicked after the
		// reload even though that country is not denied.
		Files.writeString(Path.of("plugins/ShadowAdmin/option.yml"), "option:\n  ALLOW_COUNTRY: [US]\n");
		h.run("chat Alice /sd reload", "join Dan 192.0.2.8", "join Carol 198.51.100.9");
		assertNull(h.player("Dan"));
		assertNotNull(h.player("Carol"));
	}

	@Test
	public void helpForAnOperatorAndNothingForOthers() {
		// The non-operator's /sd and his attempt to freeze the operator have no effect, so the
		// operator still moves to 5 64 5.
		h.run("chat Alice /sd", "chat Bob /sd", "chat Bob /sd freez Alice", "move Alice 5 64 5", "/sd");
		assertTrue(h.server.log.toString().contains("[to console] This command can only be run by a player."));
		assertTrue(h.told("Alice").contains("Shadow Admin Help\n"));
		assertTrue(lastTold("Alice").endsWith("srv            \u00a7fPlayer GameMode to SURVIVAL"));
		// The non-operator was told only his own login line.
		assertEquals("\u00a7a* \u00a77Bob logged in from Japan", h.told("Bob"));
		assertEquals("world 5.0 64.0 5.0", at("Alice"));
	}

	@Test
	public void reloadRestoresFlagsFromTheFileOnDisk() throws Exception {
		// The profile on disk marks the second player as frozen. After the reload, his move is
		// cancelled and he stays at the join point 0.5 64 0.5.
		Files.writeString(Path.of("plugins/ShadowAdmin/config.yml"), "profile:\n  Bob: {freez: true}\n");
		h.run("chat Alice /sd reload", "move Bob 5 64 5");
		assertTrue(h.told("Alice").endsWith("ShadowAdmin Reloading\n\u00a7a* \u00a77ShadowAdmin Reload Successfly"));
		assertEquals("world 0.5 64.0 0.5", at("Bob"));
	}

	@Test
	public void spawnListsTypesAndSpawnsEquippedMobsWhereThePlayerLooks() {
		h.run("chat Alice /sd spawn list");
		// The type list shows numbered mob types and leaves out item types.
		assertTrue(lastTold("Alice").contains("Zombie = \u00a7c54"));
		assertFalse(lastTold("Alice").contains("Item"));
		// Facing yaw -90 (toward +x) from 0.5 64 0.5, the looked-at stone is at 3 65 0, and all
		// five mobs appear at exactly that block position. The first two hold nothing. The next
		// two get the item now in hand, and the numeric type gives the pig checked last.
		h.run("block 3 65 0 STONE", "move Alice 0.5 64 0.5 -90 0", "chat Alice /sd spawn zombie 2", "give Alice 276",
				"chat Alice /sd spawn zombie 2", "chat Alice /sd spawn 90 1");
		for (Entity e : world.entities.subList(2, 7)) assertEquals("world 3.0 65.0 0.0", e.getLocation().toString());
		assertEquals("armour [null, null, null, null] hand null", ((LivingEntity) world.entities.get(3)).getEquipment().toString());
		assertEquals("armour [null, null, null, null] hand 276x1", ((LivingEntity) world.entities.get(5)).getEquipment().toString());
		assertEquals("PIG", world.entities.get(6).getType().name());
	}

	@Test
	public void chunkregenerateClearsTheChunkThePlayerStandsIn() {
		// The player stands in the chunk covering x and z 0 to 15, so the stone at 3 64 15 is
		// cleared. x 16 starts the next chunk, so the stone at 16 64 3 is kept.
		h.run("block 3 64 15 STONE", "block 16 64 3 STONE", "chat Alice /sd chunkregenerate");
		assertEquals("AIR", world.getBlockAt(3, 64, 15).getType().name());
		assertEquals("STONE", world.getBlockAt(16, 64, 3).getType().name());
	}

	@Test
	public void itemnameNamesTheHeldItemInColour() {
		// Both an empty hand and a held item of id 0 give the same refusal.
		h.run("chat Alice /sd itemname Sword", "give Alice 0", "chat Alice /sd itemname Sword");
		assertTrue(h.told("Alice").endsWith("You have not Item in hand.\n\u00a7a* \u00a77You have not Item in hand."));
		h.run("give Alice 276", "chat Alice /sd itemname %C12%Red %C1%%C10%Sword");
		// %Cn% becomes the colour code for n written as a hex digit: 12 gives §c, 1 gives §1 and
		// 10 gives §a.
		assertEquals("\u00a7cRed \u00a71\u00a7aSword", h.player("Alice").getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	public void tptoKeepsWorldAndLook() {
		h.run("move Alice 1 64 1 45 10", "chat Alice /sd tpto 10 70 -5.5");
		// Only the coordinates change, and the yaw of 45 and the pitch of 10 are kept.
		assertEquals("world 10.0 70.0 -5.5 45.0 10.0", at("Alice") + " " + h.player("Alice").getLocation().getYaw() + " "
				+ h.player("Alice").getLocation().getPitch());
	}

	@Test
	public void warpsAreSetListedFoundUsedAndRemoved() {
		h.run("chat Alice /sd wpl", "chat Alice /sd wpf p");
		// With no warps saved, the list prints only the header, and wpf prints nothing after it.
		assertEquals("\u00a7a* \u00a77\u00a7e ==== \u00a7aLocation List (1/1)\u00a7e ==== ", lastTold("Alice"));
		// Ten warps, p1 to p10, are saved at x 1.5 to 10.5.
		for (int i = 1; i <= 10; i++) h.run("move Alice " + i + ".5 64 0", "chat Alice /sd wps p" + i);
		h.run("move Alice 0 64 0", "chat Alice /sd wpt p3", "chat Alice /sd wpl");
		assertEquals("world 3.5 64.0 0.0", at("Alice"));
		String[] lines = h.told("Alice").split("\n");
		assertTrue(lines[lines.length - 11].contains("Location List (1/1)"));
		// x 10.5 is listed as 10, so the coordinates are cut to whole numbers.
		assertTrue(lines[lines.length - 1].endsWith("p10 \u00a7dworld \u00a7610 , 64 , 0 , 0 , 0"));
		// Searching "P1" ignores case and matches both p1 and p10.
		h.run("chat Alice /sd wpf P1");
		assertTrue(h.told("Alice").endsWith("\u00a7bp1 \u00a7dworld \u00a761 , 64 , 0 , 0 , 0\n\u00a7a* \u00a77\u00a7bp10 \u00a7dworld \u00a7610 , 64 , 0 , 0 , 0"));
		h.run("chat Alice /sd wpr p3", "chat Alice /sd wpt p3");
		assertTrue(h.told("Alice").endsWith("p3 removed\n\u00a7a* \u00a77p3 not found"));
		// The removal is written to disk, not only dropped from memory.
		assertFalse(YamlConfiguration.loadConfiguration(new File("plugins/ShadowAdmin/config.yml")).contains("warplocation.p3"));
	}

	@Test
	public void pickupStopKeepsItemsOnTheGround() {
		int item = spawn("drop 4 1 64 1");
		// With pickup stop on, the pickup is cancelled and the item stays in the world.
		h.run("chat Alice /sd pickup 1", "pickup Alice " + item);
		assertNotNull(h.entity(item));
		h.run("chat Alice /sd pickup 0", "pickup Alice " + item, "chat Alice /sd pickup");
		assertNull(h.entity(item));
		assertEquals(4, h.player("Alice").getItemInHand().getTypeId());
		// A bare /sd pickup prints the two usage lines.
		assertTrue(h.told("Alice").endsWith("Enable Pickup Stop/sd pickup 1\n\u00a7a* \u00a77Disable Pickup Stop : /sd pickup 0"));
	}

	@Test
	public void hiddenPlayerStaysHiddenFromNewcomersUntilShown() {
		// The hidden operator stays hidden from the player already online and from the player who
		// joins afterwards, and the other players are told the operator left.
		h.run("chat Alice /sd hide 1", "join Carol 198.51.100.9");
		assertFalse(h.player("Bob").canSee(h.player("Alice")));
		assertFalse(h.player("Carol").canSee(h.player("Alice")));
		assertTrue(h.told("Bob").contains("Alice left the game."));
		h.run("chat Alice /sd show 1");
		assertTrue(h.player("Carol").canSee(h.player("Alice")));
		// Showing again sends a login line with "--" as the country, followed by a join line.
		assertTrue(h.told("Bob").endsWith("Alice logged in from --\n\u00a7eAlice joined the game."));
		h.run("chat Alice /sd hide", "chat Alice /sd show");
		assertTrue(h.told("Bob").endsWith("Alice joined the game."));
	}

	@Test
	public void removeClearsEntitiesButPlayersWithinTheRadius() {
		// The pig at distance 3 and the item at distance 4 are within radius 5 and are removed.
		// The cow at x 20 is outside it, and the players are never removed.
		h.run("spawn PIG 3 64 0", "spawn COW 20 64 0", "drop 4 0 64 -4", "chat Alice /sd remove 5");
		assertEquals("[PLAYER, PLAYER, COW]", world.entities.stream().map(Entity::getType).toList().toString());
	}

	@Test
	public void entsListCountsTypesAndTpGoesToTheNthOne() {
		// The index counts from 0, so "pig 1" goes to the second pig at 9 64 2.
		h.run("spawn PIG 3 64 0", "spawn PIG 9 64 2", "chat Alice /sd ents list", "chat Alice /sd ents tp pig 1");
		assertTrue(h.told("Alice").contains("\u00a76PIG\u00a7f : \u00a762\n"));
		assertEquals("world 9.0 64.0 2.0", at("Alice"));
	}

	@Test
	public void pvpAndRedstoneLogsGoToOperatorsWhileOn() {
		// Reports are switched on, one hit and one power change happen, then both switches are
		// turned off before a second hit and power change.
		h.run("chat Alice /sd log pvp 1", "chat Alice /sd log redstone 1", "hit Bob Alice 3", "power 1 64 1", "chat Alice /sd log pvp 0",
				"chat Alice /sd log redstone 0", "hit Bob Alice 4", "power 1 64 2");
		assertTrue(h.told("Alice").contains("PVP Bob -> Alice : 3.0\n\u00a76Redstone world 1,64,1 : 0 -> 15\n"));
		assertTrue(h.told("Alice").endsWith("Redstone event OFF"));
		// The non-operator receives no PVP report.
		assertFalse(h.told("Bob").contains("PVP"));
	}

	@Test
	public void freezeStopsMovesAndIsKeptInTheProfile() {
		h.run("chat Alice /sd freez Bob", "move Bob 5 64 5");
		assertEquals("world 0.5 64.0 0.5", at("Bob"));
		// The freeze is saved to the player's profile in config.yml as well as applied at once.
		assertTrue(YamlConfiguration.loadConfiguration(new File("plugins/ShadowAdmin/config.yml")).getString("profile.Bob.freez").equals("true"));
		h.run("chat Alice /sd unfreez Bob", "move Bob 5 64 5");
		assertEquals("world 5.0 64.0 5.0", at("Bob"));
	}

	@Test
	public void muteDropsChatAndIsKeptInTheProfile() {
		h.run("chat Alice /sd mute Bob", "chat Bob hello");
		assertFalse(h.told("Alice").contains("<Bob> hello"));
		// The mute is saved to the profile, like the freeze.
		assertTrue(YamlConfiguration.loadConfiguration(new File("plugins/ShadowAdmin/config.yml")).getString("profile.Bob.mute").equals("true"));
		h.run("chat Alice /sd unmute Bob", "chat Bob hello");
		assertTrue(h.told("Alice").endsWith("<Bob> hello"));
	}

	@Test
	public void playerOptionsActOnTheNamedPlayer() {
		// The operator copies the held item, then teleports to the player at 5 64 5.
		h.run("give Bob 276", "move Bob 5 64 5", "chat Alice /sd invcopy Bob", "chat Alice /sd tp Bob");
		assertEquals(276, h.player("Alice").getItemInHand().getTypeId());
		assertEquals("world 5.0 64.0 5.0", at("Alice"));
		// "here" brings the player to the operator at 1 64 1, and "getin" seats the operator on
		// that player.
		h.run("move Alice 1 64 1", "chat Alice /sd here Bob", "chat Alice /sd getin Bob");
		assertEquals("world 1.0 64.0 1.0", at("Bob"));
		assertSame(h.player("Bob"), h.player("Alice").getVehicle());
		h.run("chat Alice /sd getout Bob", "chat Alice /sd adv Bob");
		assertNull(h.player("Alice").getVehicle());
		assertEquals(GameMode.ADVENTURE, h.player("Bob").getGameMode());
		// An unknown name gets "Zed is not found" instead of an action.
		h.run("chat Alice /sd srv Bob", "chat Alice /sd tp Zed");
		assertEquals(GameMode.SURVIVAL, h.player("Bob").getGameMode());
		assertTrue(h.told("Alice").endsWith("Zed is not found"));
	}

	@Test
	public void chatSpeaksOrRunsAsThePlayer() {
		// Plain text is sent as chat from the named player. Text starting with a slash is run as
		// that player's command, here moving the operator to 7 64 7.
		h.run("chat Alice /sd chat Bob hello there all", "chat Alice /sd chat Alice /sd tpto 7 64 7");
		assertTrue(h.told("Alice").contains("<Bob> hello there all"));
		assertEquals("world 7.0 64.0 7.0", at("Alice"));
	}

	@Test
	public void placedAndBrokenBlocksAreLogged() throws Exception {
		h.run("place Bob 1 64 1 STONE", "break Bob 1 64 1");
		File[] logs = new File("plugins/ShadowAdmin/log").listFiles();
		// Reads the first file in the log folder, which is the only one when all lines in this
		// test are written on the same day.
		String log = Files.readString(logs[0].toPath());
		// Each line starts with a date and time, then the action, the player, the block and its
		// type, in the order the events happened.
		assertTrue(log.matches("[-0-9]+ [:0-9]+ PLACE Bob world 1,64,1 STONE\n[-0-9]+ [:0-9]+ BREAK Bob world 1,64,1 STONE\n"));
	}
}
