// Stand-in for Bukkit's PluginDescriptionFile (stubs/): name, version, main class and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	/**
	 * A missing key gives the string "null" here, while Bukkit refuses a plugin.yml without name,
	 * version or main.
	 */
	public String getName() { return String.valueOf(yaml.get("name")); }
	public String getVersion() { return String.valueOf(yaml.get("version")); }
	public String getMain() { return String.valueOf(yaml.get("main")); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
	}
}
