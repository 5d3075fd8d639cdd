// Stand-in for Bukkit's scheduler (stubs/): tasks run on ticks, and time passes only when the host ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<long[]>(); // id, next tick, period (0: once)
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		times.add(new long[] { ++lastId, tick + Math.max(1, delay), period });
		tasks.add(task);
		return lastId;
	}

	public void cancelTask(int id) {
		for (int i = 0; i < times.size(); i++) {
			if (times.get(i)[0] == id) {
				times.remove(i);
				tasks.remove(i);
				return;
			}
		}
	}

	/** One tick passes: the tasks due run, in the order they were scheduled. */
	public void tick() {
		tick++;
		for (long[] t : new ArrayList<long[]>(times)) {
			int i = times.indexOf(t);
			if (i < 0 || t[1] != tick) continue;
			Runnable task = tasks.get(i);
			if (t[2] > 0) t[1] += t[2];
			else cancelTask((int) t[0]);
			task.run();
		}
	}
}
