// Stand-in for Bukkit's FileConfiguration (stubs/): a configuration that is saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	public abstract void save(File file) throws IOException;

	public void save(String file) throws IOException {
		save(new File(file));
	}
}
