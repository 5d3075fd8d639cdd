package net.lanteza.minecraft.jar.DESPort;

import static org.junit.Assert.*;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

import standin.Host;

public class DESPortTest {
	Host h;

	@Before
	public void start() throws Exception {
		h = Host.start(null);
	}

	YamlConfiguration saved() {
		return YamlConfiguration.loadConfiguration(new File("plugins/DESPort/config.yml"));
	}

	@Test
	public void setSavesThePortWhereThePlayerStands() {
		h.run("join Alice op", "move Alice 3.5 70 -2.25 90 10", "chat Alice /desport set home flat");
		assertTrue(h.told("Alice").contains("Success ! Set home"));
		YamlConfiguration c = saved();
		assertEquals("world", c.getString("port.home.world"));
		assertEquals(-2.25, c.getDouble("port.home.z"), 0);
		assertEquals(90, c.getDouble("port.home.yaw"), 0);
		assertEquals("flat", c.getString("port.home.generator"));
	}
}
