// Stand-in for Bukkit's Command (stubs/): the command named in plugin.yml.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}
}
