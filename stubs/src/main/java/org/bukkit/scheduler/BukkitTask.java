/* Stand-in for the game server's API: a task waiting in the scheduler. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
	final int id;
	final Plugin owner;
	final Runnable task;
	final long dueTick;

	BukkitTask(int id, Plugin owner, Runnable task, long dueTick) {
		this.id = id;
		this.owner = owner;
		this.task = task;
		this.dueTick = dueTick;
	}

	public int getTaskId() {
		return id;
	}
}
