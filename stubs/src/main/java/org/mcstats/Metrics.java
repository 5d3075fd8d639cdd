// Stand-in for the plugin statistics service client (stubs/): it sends nothing, it only says that it started.
package org.mcstats;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public boolean start() {
		plugin.getServer().say("Metrics stand-in started for " + plugin.getName() + " (nothing is sent)");
		return true;
	}
}
