/*
 * Stand-in for the game server's API: runs delayed tasks on the server's own thread, once their
 * delay in ticks has passed.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private final List<BukkitTask> pending = new ArrayList<>();
	private long currentTick;
	private int lastId;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		BukkitTask scheduled = new BukkitTask(++lastId, plugin, task, currentTick + Math.max(delay, 1));
		pending.add(scheduled);
		return scheduled.id;
	}

	/** The tasks not yet run or cancelled, in the order they were scheduled. */
	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(pending);
	}

	public void cancelTask(int taskId) {
		pending.removeIf(task -> task.id == taskId);
	}

	public void cancelTasks(Plugin plugin) {
		pending.removeIf(task -> task.owner == plugin);
	}

	/** One tick passes: every task that is due, and still pending, runs; what one throws is reported. */
	public void tick() {
		currentTick++;
		for (BukkitTask task : getPendingTasks()) {
			if (task.dueTick <= currentTick && pending.remove(task)) {
				try {
					task.task.run();
				} catch (RuntimeException e) {
					server.report(task.owner, e);
				}
			}
		}
	}
}
