/*
 * Tests the DESPort plugin end to end by driving a Host with script lines for joins, moves, chat
 * commands, clicks, signs, carts and ticks, then checking the world, the players, the server log
 * and the saved config.yml. Before each test, start() builds a fresh Host, and the operator lists
 * the ports and saves the port "far" at 50.5 64 50.5 with yaw 90. Most assertions lean on that
 * port and on the operator's earlier messages. Later lines in a test also build on the blocks,
 * entities and ports left by earlier lines, so the order of the script lines matters.
 */
package net.lanteza.minecraft.jar;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import standin.Host;

public class DESPortTest {
	Host h;
	World world;

	@Before
	public void start() throws Exception {
		// A new Host is started for every test, so ports, blocks and entities made by one test are
		// not seen by the next unless the plugin reads them back from config.yml.
		h = Host.start(null);
		world = h.server.getWorld("world");
		// Alice (an operator) lists the ports before any is set, sets the port "far" at 50 64 50 and
		// goes back; Bob holds no permission.
		h.run("join Alice op", "join Bob", "chat Alice /desport list", "move Alice 50.5 64 50.5 90 0", "chat Alice /desport set far", "move Alice 0 64 0");
	}

	/**
	 * Loads the file from disk each time, so an assertion sees only what the plugin has written
	 * out, not values changed in memory.
	 */
	YamlConfiguration saved() {
		return YamlConfiguration.loadConfiguration(new File("plugins/DESPort/config.yml"));
	}

	Location at(String name) {
		return h.player(name).getLocation();
	}

	int spawn(String line) {
		h.line(line);
		// Takes the last entry of the world's entity list as the new entity, which holds only if
		// the script line appended exactly one entity at the end.
		return world.entities.get(world.entities.size() - 1).getEntityId();
	}

	@Test
	public void enableRegistersThePermissionAndStartsMetrics() {
		assertTrue(h.server.getPluginManager().permissions.contains("desport.admin"));
		assertTrue(h.server.log.toString().contains("Metrics stand-in started for DESPort"));
	}

	@Test
	public void setSavesThePortWhereThePlayerStands() {
		// The operator saves "home" with generator "flat" while standing at 3.5 70 -2.25 with yaw
		// 90. The player without permission then tries to set "bob", the operator sends a bare
		// /desport, and the console tries to set a port.
		h.run("move Alice 3.5 70 -2.25 90 10", "chat Alice /desport set home flat", "chat Bob /desport set bob", "chat Alice /desport", "/desport set console");
		assertTrue(h.told("Alice").contains("Success ! Set home\n/desport set|remove"));
		assertTrue(h.server.log.toString().contains("[to console] This command can only be run by a player."));
		YamlConfiguration c = saved();
		assertEquals("world", c.getString("port.home.world"));
		assertEquals(-2.25, c.getDouble("port.home.z"), 0);
		assertEquals(90, c.getDouble("port.home.yaw"), 0);
		assertEquals("flat", c.getString("port.home.generator"));
		// Equality, not containment: the player without permission got only the usage line, and
		// the next assert shows his port was never written.
		assertEquals("/desport set|remove|list|setep|unsetep|remitem ...", h.told("Bob"));
		assertFalse(c.contains("port.bob"));
	}

	@Test
	public void removeDropsThePortFromTheFile() {
		h.run("chat Alice /desport remove far");
		assertTrue(h.told("Alice").endsWith("REMOVED:far"));
		assertFalse(saved().contains("port.far"));
	}

	@Test
	public void listShowsTenWholePortsAPage() {
		String[] lines = h.told("Alice").split("\n");
		// The first told line is the header of the empty list from start(), and the second is the
		// success message for "far".
		assertTrue(lines[0].contains("Location List (1/1)") && lines[1].contains("Set far"));
		// Nine more ports, p2 to p10, are set at x i.7 and z -3.2, which makes exactly ten with
		// "far".
		for (int i = 2; i <= 10; i++) h.run("move Alice " + i + ".7 64 -3.2", "chat Alice /desport set p" + i);
		h.run("chat Alice /desport list");
		lines = h.told("Alice").split("\n");
		assertTrue(lines[lines.length - 11].contains("Location List (1/1)"));
		// The coordinates are cut toward zero, not rounded: x 10.7 shows as 10 and z -3.2 shows as
		// -3. Rounding would give 11, and floor would give -4.
		assertTrue(lines[lines.length - 1].endsWith("p10 \u00a7dworld \u00a7610 , 64 , -3 , 0 , 90"));
		// An eleventh port pushes the list to two pages, and page 2 holds only the header and p11.
		h.run("move Alice 1 64 1", "chat Alice /desport set p11", "chat Alice /desport list 2");
		lines = h.told("Alice").split("\n");
		assertTrue(lines[lines.length - 2].contains("Location List (2/2)"));
		assertTrue(lines[lines.length - 1].contains("p11"));
	}

	@Test
	public void setepAndUnsetepTurnClickedBlocksUntilARightClick() {
		// After setep, a left click turns the stone at 1 64 1 into block id 119. A right click on
		// air ends the mode, so the later click on 2 64 1 changes nothing.
		h.run("block 1 64 1 STONE", "block 2 64 1 STONE", "chat Alice /desport setep", "click Alice LEFT_CLICK_BLOCK 1 64 1",
				"click Alice RIGHT_CLICK_AIR", "click Alice LEFT_CLICK_BLOCK 2 64 1");
		assertEquals(119, world.getBlockAt(1, 64, 1).getTypeId());
		assertEquals(1, world.getBlockAt(2, 64, 1).getTypeId());
		assertTrue(h.told("Alice").endsWith("[DESP] Portal control Cancelled!"));
		// After unsetep, the stone at 2 64 1 keeps id 1 while the id 119 block turns to id 0, and
		// the right click ends the mode.
		h.run("chat Alice /desport unsetep", "click Alice LEFT_CLICK_BLOCK 2 64 1", "click Alice LEFT_CLICK_BLOCK 1 64 1",
				"click Alice RIGHT_CLICK_BLOCK 1 64 1");
		assertEquals(0, world.getBlockAt(1, 64, 1).getTypeId());
		assertEquals(1, world.getBlockAt(2, 64, 1).getTypeId());
	}

	@Test
	public void remitemRemovesDroppedItemsOfThatId() {
		// Two items of id 4 and one of id 3 are dropped, so only the id 3 item should remain
		// beside the two players.
		h.run("drop 4 1 64 1", "drop 3 2 64 1", "drop 4 3 64 1", "chat Alice /desport remitem 4");
		assertEquals("[PLAYER, PLAYER, DROPPED_ITEM]", world.entities.stream().map(Entity::getType).toList().toString());
	}

	@Test
	public void onlyAnAdminWritesADespSign() {
		h.run("sign Bob 0 64 5 <desp>|||far", "sign Alice 0 64 6 <DESP>|||far");
		assertEquals("", ((Sign) world.getBlockAt(0, 64, 5).getState()).getLine(0));
		assertEquals("far", ((Sign) world.getBlockAt(0, 64, 6).getState()).getLine(3));
	}

	@Test
	public void signClickTeleportsAndAnAdminsLeftClickBreaksIt() {
		// A sign naming the unknown port "nowhere" leaves the clicker in place, within 0.5 of x 0.
		h.run("sign Alice 0 64 5 <DESP>|||far", "sign Alice 0 64 6 <DESP>|||nowhere", "click Bob RIGHT_CLICK_BLOCK 0 64 6");
		assertEquals(0, at("Bob").getX(), 0.5);
		h.run("click Bob RIGHT_CLICK_BLOCK 0 64 5");
		assertEquals("world 50.5 64.0 50.5 yaw 90.0", at("Bob") + " yaw " + at("Bob").getYaw());
		// Effects play at the departure block (0.5 coordinates give block 0) and then at the
		// arrival block 50 64 50.
		assertTrue(h.server.log.toString().contains("effect ENDER_SIGNAL at world 0 64 0\neffect DOOR_TOGGLE at world 0 64 0\n"
				+ "effect ENDER_SIGNAL at world 50 64 50"));
		// The operator's left click breaks the sign instead of teleporting, so the operator stays
		// at x 0.
		h.run("click Alice LEFT_CLICK_BLOCK 0 64 5");
		assertEquals("AIR", world.getBlockAt(0, 64, 5).getType().name());
		assertEquals(0, at("Alice").getX(), 0);
	}

	@Test
	public void doorWithASignTwoBlocksAwayTeleports() {
		// The sign stands two blocks along z from the door, and the clicked face is EAST.
		h.run("block 4 64 0 WOODEN_DOOR", "sign Alice 4 64 2 <DESP>|||far", "click Bob RIGHT_CLICK_BLOCK 4 64 0 EAST");
		assertEquals(50.5, at("Bob").getX(), 0);
		// The operator's left click on the door removes the door block and does not teleport.
		h.run("click Alice LEFT_CLICK_BLOCK 4 64 0 EAST");
		assertEquals("AIR", world.getBlockAt(4, 64, 0).getType().name());
		assertEquals(0, at("Alice").getX(), 0);
	}

	@Test
	public void portalUnderASignTeleportsInsteadOfTravelling() {
		// The sign sits one block above the player's position, and the log shows that the normal
		// portal travel did not happen.
		h.run("sign Alice 0 65 0 <DESP>|||far", "portal Bob");
		assertEquals(50.5, at("Bob").getX(), 0);
		assertFalse(h.server.log.toString().contains("went through the portal"));
	}

	@Test
	public void minecartOnTheRailIsReplacedAtThePortWithItsRider() {
		int cart = spawn("spawn MINECART 10 64 -1");
		// The sign is two blocks below the detector rail. After 39 ticks the flames play at the
		// rail, but the rider has not moved yet.
		h.run("block 10 64 0 DETECTOR_RAIL", "sign Alice 10 62 0 <DESP>|||far", "ride Bob " + cart, "roll " + cart + " 10 64 0.5", "tick 39");
		assertTrue(h.server.log.toString().contains("effect MOBSPAWNER_FLAMES at world 10 64 0"));
		assertEquals(10, at("Bob").getX(), 0);
		// One more tick, 40 in all, sends the rider to the port at x 50.5.
		h.run("roll " + cart + " 10 64 0.7", "tick 1");
		assertEquals(50.5, at("Bob").getX(), 0);
		// By 50 ticks later, the original cart is gone and one new cart stands at the port with z
		// velocity 1.5, and the rider is seated in it.
		h.run("tick 50");
		assertNull(h.entity(cart));
		List<Entity> carts = world.entities.stream().filter(e -> e instanceof Minecart).toList();
		assertEquals(1, carts.size());
		Entity moved = carts.get(0);
		assertEquals("MINECART world 50.5 64.0 50.5 1.5", moved.getType() + " " + moved.getLocation() + " " + moved.getVelocity().getZ());
		assertSame(moved, h.player("Bob").getVehicle());
	}

	@Test
	public void storageCartKeepsItsContentsAndAPoweredCartOnlySmokes() {
		int chest = spawn("spawn MINECART_CHEST 10 64 -1");
		((StorageMinecart) h.entity(chest)).getInventory().setContents(new ItemStack[] { new ItemStack(4, 10) });
		int powered = spawn("spawn MINECART_FURNACE 20 64 -1");
		// A chest cart and a powered cart each roll onto their own rail with a sign below. After
		// 41 ticks only the chest cart is moved.
		h.run("block 10 64 0 DETECTOR_RAIL", "sign Alice 10 62 0 <DESP>|||far", "block 20 64 0 DETECTOR_RAIL",
				"sign Alice 20 62 0 <DESP>|||far", "roll " + chest + " 10 64 0", "roll " + powered + " 20 64 0", "tick 41");
		// The replacement chest cart is taken as the last entity added to the world.
		StorageMinecart moved = (StorageMinecart) world.entities.get(world.entities.size() - 1);
		assertEquals("world 50.5 64.0 50.5 1.0", moved.getLocation() + " " + moved.getVelocity().getZ());
		// The inventory string starts with "[4x10", so the ten items of id 4 came across in the
		// new cart.
		assertEquals("[4x10", moved.getInventory().toString().substring(0, 5));
		assertNull(h.entity(chest));
		// The powered cart stays at x 20 and only shows smoke at its rail.
		assertEquals(20, h.entity(powered).getLocation().getX(), 0);
		assertTrue(h.server.log.toString().contains("effect SMOKE at world 20 64 0"));
	}

	@Test
	public void aPortInAWorldNotLoadedLoadsItWithItsGenerator() {
		h.run("chat Alice /desport set void flat");
		// The port's world is changed to "nether" only in the plugin's in-memory config, after
		// "void" was saved with generator "flat".
		h.server.plugins.get(0).getConfig().set("port.void.world", "nether");
		h.run("sign Alice 0 64 5 <DESP>|||void", "click Bob RIGHT_CLICK_BLOCK 0 64 5");
		assertEquals("nether", h.player("Bob").getWorld().getName());
		// The teleport creates the world that was not loaded, using the stored generator name.
		assertTrue(h.server.log.toString().contains("world nether created (generator flat)"));
	}
}
