// Stand-in for Bukkit's YamlConfiguration (stubs/): reads and writes YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** An empty configuration when the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				// Malformed YAML throws SnakeYAML's unchecked exception out of this method; Bukkit
				// logs it and returns an empty configuration.
				Object o = new Yaml().load(in);
				if (o instanceof Map) {
					for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) c.set(String.valueOf(e.getKey()), e.getValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	@Override
	public void save(File file) throws IOException {
		if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(toMap(), out);
		}
	}
}
