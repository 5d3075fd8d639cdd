// Stand-in for a Bukkit server (stubs/): worlds, online players, plugins and their commands; the console is standin.Host.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public static Server instance;
	public final List<Player> players = new ArrayList<Player>();
	public final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	/** Everything the server printed. */
	public final StringBuilder log = new StringBuilder();
	private final List<World> worlds = new ArrayList<World>(List.of(new World("world", null)));
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	/** The console: it holds every permission, and what it is told is printed. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { say("[to console] " + message); }
		public boolean hasPermission(String name) { return true; }
	};

	public Server() {
		instance = this;
	}

	/** Prints a line to the console (colour codes left out). */
	public void say(String line) {
		line = line.replaceAll("\u00a7.", "");
		System.out.println(line);
		log.append(line).append('\n');
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public List<World> getWorlds() { return worlds; }
	public List<Player> getOnlinePlayers() { return new ArrayList<Player>(players); }

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		return null;
	}

	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}

	/** Loads the plugin whose plugin.yml the loader holds and enables it. */
	public JavaPlugin enable(ClassLoader loader) throws Exception {
		PluginDescriptionFile d = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, d);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Runs "name args..." through the plugin whose plugin.yml lists the command, as a server does. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> cmd = plugin.getDescription().getCommands().get(words[0].toLowerCase());
			if (cmd == null) continue;
			try {
				if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage(String.valueOf(cmd.getOrDefault("usage", "/" + words[0])));
				}
			} catch (Throwable t) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				say("Command /" + line + " failed: " + t);
				t.printStackTrace(System.out);
			}
			return;
		}
		sender.sendMessage("Unknown command.");
	}
}
