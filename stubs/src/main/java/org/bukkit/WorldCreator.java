// Stand-in for Bukkit's WorldCreator (stubs/): gives the loaded world of that name, or creates an empty one.
package org.bukkit;

public class WorldCreator {
	private final String name;
	private String generator;

	private WorldCreator(String name) {
		this.name = name;
	}

	public static WorldCreator name(String name) {
		return new WorldCreator(name);
	}

	public WorldCreator generator(String generator) {
		this.generator = generator;
		return this;
	}

	public World createWorld() {
		Server server = Server.instance;
		World w = server.getWorld(name);
		if (w == null) {
			w = new World(name, generator);
			server.getWorlds().add(w);
			server.say("world " + name + " created (generator " + generator + ")");
		}
		return w;
	}
}
