/*
 * Tests the permission-split DESPort plugin end to end: start() builds a fresh Host, where the
 * operator saves the port "far" at 50.5 64 50.5 with the greeting "Welcome aboard". Each test then
 * runs script lines and checks config.yml, player positions and velocities, and what players were
 * told. The second player starts with no permissions, and grant() adds the permissions that a test
 * needs. count() counts effect and world-creation lines in the server log, so tests can check how
 * often an effect played and where it played.
 */
package net.lanteza.minecraft.jar.DESPort;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.junit.Before;
import org.junit.Test;

import standin.Host;

public class DESPortTest {
	Host h;
	World world;

	@Before
	public void start() throws Exception {
		h = Host.start(null);
		world = h.server.getWorld("world");
		// Alice (an operator) lists the ports before any is set, sets the port "far" at 50 64 50 with a
		// greeting; Bob holds only what a test grants.
		h.run("join Alice op", "join Bob", "chat Alice /desport list", "move Alice 50.5 64 50.5 90 0", "chat Alice /desport set far",
				"chat Alice /desport mset far Welcome aboard", "move Alice 0 64 0");
	}

	YamlConfiguration saved() {
		return YamlConfiguration.loadConfiguration(new File("plugins/DESPort/config.yml"));
	}

	void grant(String... permissions) {
		// Adds to the second player's permission collection directly, so a grant takes effect for
		// the next script line without any command.
		Collections.addAll(h.player("Bob").permissions, permissions);
	}

	Location at(String name) {
		return h.player(name).getLocation();
	}

	int count(String text) {
		// The text is used as a regular expression, which is why callers escape parentheses or
		// pass patterns like -?[01]. The limit -1 keeps trailing empty parts, so a log ending in a
		// match still counts it: "xAy" split on "A" gives 2 parts, which counts as 1.
		return h.server.log.toString().split(text, -1).length - 1;
	}

	int spawn(String line) {
		h.line(line);
		return world.entities.get(world.entities.size() - 1).getEntityId();
	}

	@Test
	public void enableRegistersElevenPermissionsAndStartsMetrics() {
		// Eleven names are registered, desport.mset among them.
		assertEquals(11, h.server.getPluginManager().permissions.size());
		assertTrue(h.server.getPluginManager().permissions.contains("desport.mset"));
		assertTrue(h.server.log.toString().contains("Metrics stand-in started for DESPort"));
	}

	@Test
	public void setNeedsBothPermissionsAndIgnoresADottedName() {
		// With no permissions the player gets only the refusal. The operator's bare /desport ends
		// with the help line, and the console is told the command needs a player.
		h.run("chat Bob /desport set a", "chat Alice /desport", "/desport set console");
		assertEquals("You have not permission", h.told("Bob"));
		assertTrue(h.told("Alice").endsWith("/desport set|mset|remove|filltest|reload|list|setep|unsetep|tpto ..."));
		assertTrue(h.server.log.toString().contains("[to console] This command can only be run by a player."));
		grant("desport.cmd");
		// Holding desport.cmd alone is not enough, so port "b" is not saved, as the key list below
		// shows.
		h.run("chat Bob /desport set b");
		grant("desport.set");
		// The dotted name "c.d" is ignored rather than saved as a nested key, so the keys are
		// exactly "[far, c]".
		h.run("move Bob 3.5 70 -2.25", "chat Bob /desport set c.d", "chat Bob /desport set c flat");
		YamlConfiguration c = saved();
		assertEquals("[far, c]", ((MemorySection) c.get("port")).getKeys(false).toString());
		assertFalse(c.contains("port.c.d"));
		assertEquals(-2.25, c.getDouble("port.c.z"), 0);
		assertEquals("flat", c.getString("port.c.generator"));
		assertTrue(h.told("Bob").endsWith("Success ! Set c"));
	}

	@Test
	public void msetSavesAndRemovesTheGreeting() {
		// The greeting words are each saved with a trailing space, so "Welcome aboard" is stored
		// as "Welcome aboard ".
		assertTrue(h.told("Alice").contains("Greeting set \u00a7fWelcome aboard "));
		assertEquals("Welcome aboard ", saved().getString("port.far.message"));
		// mset with no text removes the greeting key entirely.
		h.run("chat Alice /desport mset far");
		assertTrue(h.told("Alice").endsWith("Greeting Removed"));
		assertFalse(saved().contains("port.far.message"));
	}

	@Test
	public void removeDropsThePortFromTheFile() {
		h.run("chat Alice /desport remove far");
		assertTrue(h.told("Alice").endsWith("REMOVED:far"));
		assertFalse(saved().contains("port.far"));
	}

	@Test
	public void filltestShowsFlamesOnTheWalledFloor() {
		// Stone walls are placed at x = ±2 and z = ±2 for the three middle rows, enclosing the 3×3
		// floor from -1 to 1 around the player.
		for (int i = -1; i <= 1; i++) h.run("block -2 64 " + i + " STONE", "block 2 64 " + i + " STONE", "block " + i + " 64 -2 STONE", "block " + i + " 64 2 STONE");
		h.run("chat Alice /desport filltest");
		assertEquals(9, count("effect MOBSPAWNER_FLAMES at world -?[01] 64 -?[01]\n"));
		// Both counts are 9, so no flames appear outside the walled floor.
		assertEquals(9, count("effect MOBSPAWNER_FLAMES"));
	}

	@Test
	public void reloadReadsTheFileAgain() throws Exception {
		// The file is overwritten on disk with a single port "disk". The reload must read it, or
		// tpto would not find the port.
		Files.writeString(Path.of("plugins/DESPort/config.yml"), "port:\n  disk: {world: world, x: 7.5, y: 64, z: 7.5}\n");
		h.run("chat Alice /desport reload", "chat Alice /desport tpto disk");
		assertTrue(h.told("Alice").contains("DESPort has been Reloaded"));
		assertEquals(7.5, at("Alice").getX(), 0);
	}

	@Test
	public void listShowsTenWholePortsAPage() {
		String[] lines = h.told("Alice").split("\n");
		assertTrue(lines[0].contains("Location List (1/1)") && lines[1].contains("Set far"));
		for (int i = 2; i <= 10; i++) h.run("move Alice " + i + ".7 64 -3.2", "chat Alice /desport set p" + i);
		h.run("chat Alice /desport list");
		lines = h.told("Alice").split("\n");
		assertTrue(lines[lines.length - 11].contains("Location List (1/1)"));
		assertTrue(lines[lines.length - 1].endsWith("p10 \u00a7dworld \u00a7610 , 64 , -3 , 0 , 90"));
	}

	@Test
	public void setepAndUnsetepFollowTheClicksOfABreaker() {
		// Besides the command permissions, desport.break is granted, so setep and unsetep act on
		// the second player's clicks.
		grant("desport.cmd", "desport.setep", "desport.unsetep", "desport.break");
		h.run("block 1 64 1 STONE", "block 2 64 1 STONE", "chat Bob /desport setep", "click Bob LEFT_CLICK_BLOCK 1 64 1",
				"click Bob RIGHT_CLICK_AIR", "click Bob LEFT_CLICK_BLOCK 2 64 1");
		assertEquals(119, world.getBlockAt(1, 64, 1).getTypeId());
		assertEquals(1, world.getBlockAt(2, 64, 1).getTypeId());
		assertTrue(h.told("Bob").endsWith("[DESP] Portal control Cancelled!"));
		// A left click turns the id 119 block back to id 0, and the right click on air ends the
		// mode.
		h.run("chat Bob /desport unsetep", "click Bob LEFT_CLICK_BLOCK 1 64 1", "click Bob RIGHT_CLICK_AIR");
		assertEquals(0, world.getBlockAt(1, 64, 1).getTypeId());
	}

	@Test
	public void tptoKeepsTheStoredPositionAndGreets() {
		// Unlike the list, tpto keeps the exact saved position and look: x -12.7, z 3.25, yaw 45
		// and pitch 10.
		h.run("move Alice -12.7 64 3.25 45 10", "chat Alice /desport set edge", "move Alice 0 64 0", "chat Alice /desport tpto edge",
				"chat Alice /desport tpto nowhere");
		assertEquals("world -12.7 64.0 3.25 45.0 10.0", at("Alice") + " " + at("Alice").getYaw() + " " + at("Alice").getPitch());
		assertTrue(h.told("Alice").endsWith("<DESP> Teleporting edge\n\u00a7c<DESP> Location \"nowhere\" not found."));
		h.run("chat Alice /desport tpto far");
		// A port with a greeting sends the greeting right after the teleport message.
		assertTrue(h.told("Alice").endsWith("<DESP> Teleporting far\nWelcome aboard "));
	}

	@Test
	public void aDespSignNeedsSetsign() {
		h.run("sign Bob 0 64 5 <desp>|||far", "sign Alice 0 64 6 <DESP>|||far");
		assertEquals("", ((Sign) world.getBlockAt(0, 64, 5).getState()).getLine(0));
		assertEquals("far", ((Sign) world.getBlockAt(0, 64, 6).getState()).getLine(3));
	}

	@Test
	public void signClickPlaysTheEffectGivesTheVectorAndGreets() {
		h.run("sign Alice 0 64 5 <DESP>|E=smok P=1|0,1,0|far", "click Bob RIGHT_CLICK_BLOCK 0 64 5");
		// The vector is applied after arrival, giving y velocity 1.0 at the port.
		assertEquals("world 50.5 64.0 50.5 1.0", at("Bob") + " " + h.player("Bob").getVelocity().getY());
		assertEquals("Welcome aboard ", h.told("Bob"));
		assertEquals(1, count("effect SMOKE at world 0 64 0\n"));
		// The smoke plays once at the sign's block and once at the port's block 50 64 50.
		assertEquals(1, count("effect SMOKE at world 50 64 50\n"));
		h.run("click Alice LEFT_CLICK_BLOCK 0 64 5");
		assertEquals("AIR", world.getBlockAt(0, 64, 5).getType().name());
	}

	@Test
	public void floorOptionTeleportsEveryEntityOnTheSignsFloor() {
		// The nest level is raised to 3 for this test only, through the in-memory config.
		h.server.plugins.get(0).getConfig().set("config.fill.nestlevel", 3);
		int pig = spawn("spawn PIG 1 64 5"), cow = spawn("spawn COW 0 65 5");
		// The pig stands beside the sign at the same y. The cow is one block higher, at y 65.
		h.run("sign Alice 0 64 5 <DESP>|E=mobf F|0,1,0|far", "move Bob 0.5 64 6.5", "click Bob RIGHT_CLICK_BLOCK 0 64 5");
		assertEquals(50.5, at("Bob").getX(), 0);
		assertEquals("world 50.5 64.0 50.5 1.0", h.entity(pig).getLocation() + " " + h.entity(pig).getVelocity().getY());
		// The cow at y 65 is left behind, so only entities on the sign's floor level are moved.
		assertEquals(0, h.entity(cow).getLocation().getX(), 0);
	}

	@Test
	public void doorTeleportsWithTheSignsOptions() {
		// The door sign carries "E=door P=2" and an empty vector line.
		h.run("block 4 64 0 WOODEN_DOOR", "sign Alice 4 64 2 <DESP>|E=door P=2||far", "click Bob RIGHT_CLICK_BLOCK 4 64 0 EAST");
		assertEquals(50.5, at("Bob").getX(), 0);
		assertEquals(1, count("effect DOOR_TOGGLE"));
		// The door effect plays once in all, and only at the arrival block.
		assertEquals(1, count("effect DOOR_TOGGLE at world 50 64 50\n"));
	}

	@Test
	public void poweredFloorSignTeleportsWhatStandsOnIt() {
		h.server.plugins.get(0).getConfig().set("config.fill.nestlevel", 3);
		int pig = spawn("spawn PIG 1 64 5");
		// Powering the sign block moves the pig standing on its floor, with no click by any
		// player.
		h.run("sign Alice 0 64 5 <DESP>|F||far", "power 0 64 5");
		assertEquals(50.5, h.entity(pig).getLocation().getX(), 0);
	}

	@Test
	public void portalUnderASignTeleportsAndGreets() {
		h.run("sign Alice 0 65 0 <DESP>|||far", "portal Bob");
		assertEquals(50.5, at("Bob").getX(), 0);
		assertEquals("Welcome aboard ", h.told("Bob"));
		// The normal portal travel is cancelled, and the greeting is still sent.
		assertEquals(0, count("went through the portal"));
	}

	@Test
	public void minecartRiderIsGreetedAndTheVectorGoesToCartAndRider() {
		int cart = spawn("spawn MINECART 10 64 -1");
		// The sign's vector 0,0,2 is given to both the new cart and its rider.
		h.run("block 10 64 0 DETECTOR_RAIL", "sign Alice 10 62 0 <DESP>||0,0,2|far", "ride Bob " + cart, "roll " + cart + " 10 64 0",
				"tick 40");
		assertEquals("Welcome aboard ", h.told("Bob"));
		// The cart is rolled further along the rail. After 50 more ticks the original cart is
		// gone, and the single cart left stands at the port.
		h.run("roll " + cart + " 10 64 0.5", "tick 50");
		assertNull(h.entity(cart));
		List<Entity> carts = world.entities.stream().filter(e -> e instanceof Minecart).toList();
		assertEquals(1, carts.size());
		assertEquals("world 50.5 64.0 50.5 2.0", carts.get(0).getLocation() + " " + carts.get(0).getVelocity().getZ());
		assertSame(carts.get(0), h.player("Bob").getVehicle());
		assertEquals(2, h.player("Bob").getVelocity().getZ(), 0);
	}

	@Test
	public void aPortInAWorldNotLoadedLoadsItWithItsGenerator() {
		h.run("chat Alice /desport set void flat");
		h.server.plugins.get(0).getConfig().set("port.void.world", "nether");
		h.run("sign Alice 0 64 5 <DESP>|||void", "click Bob RIGHT_CLICK_BLOCK 0 64 5");
		assertEquals("nether", h.player("Bob").getWorld().getName());
		// Parentheses are escaped because count() takes a regular expression.
		assertEquals(1, count("world nether created \\(generator flat\\)"));
	}
}
