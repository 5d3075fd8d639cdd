// Stand-in for Bukkit's CommandSender (stubs/).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
