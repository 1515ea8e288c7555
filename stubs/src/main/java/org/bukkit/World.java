/* Stand-in for the game server's API: the one world, with its clock in ticks. */
package org.bukkit;

import java.io.PrintStream;

public class World {
	private final PrintStream out;
	long time;

	World(PrintStream out) {
		this.out = out;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		out.println("world time " + this.time + " -> " + time);
		this.time = time;
	}
}
