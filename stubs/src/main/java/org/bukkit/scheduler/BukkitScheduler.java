// Stand-in of the Bukkit API's scheduler: the server runs the tasks after each console line.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	public final List<Runnable> tasks = new ArrayList<>();

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}
}
