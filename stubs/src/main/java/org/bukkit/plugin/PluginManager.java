// Stand-in for Bukkit's PluginManager (stubs/): registered permissions and the @EventHandler methods of listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	public final List<String> permissions = new ArrayList<String>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void addPermission(Permission perm) {
		permissions.add(perm.getName());
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Object[] { listener, m });
		}
	}

	/** Calls every handler of this event's type; true when no handler cancelled it. */
	public boolean callEvent(Event event) {
		// Handlers run in registration order, whereas Bukkit orders them by EventPriority and
		// honours ignoreCancelled, and its callEvent returns nothing.
		for (Object[] h : handlers) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(h[0], event);
			} catch (InvocationTargetException e) {
				System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName() + ": " + e.getCause());
				e.getCause().printStackTrace(System.out);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return !event.isCancelled();
	}
}
