/*
 * Stand-in for the usage-statistics client that the 004 plug-in carries: its server can't be
 * reached here, so start() only logs the figures it would report.
 */
package me.velnomex.Bedhealth;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public void start() {
		Logger.getLogger("Minecraft").info("Metrics would report: " + plugin.getDescription().getName() + " version "
				+ plugin.getDescription().getVersion() + ", " + plugin.getServer().getOnlinePlayers().size() + " players online");
	}
}
