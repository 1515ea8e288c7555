/*
 * Checks that options changed in the running plug-in's config take effect at the next heal: the
 * health target, regeneration, the clock and hunger, then switching resting off.
 */
package me.velnomex.Bedhealth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BedhealthTest {
	@TempDir
	File folder;

	@Test
	void sleepingThroughDelayAppliesEachOption() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		// The config is changed after enabling and never saved, so these values reach the plug-in
		// only through this shared object.
		FileConfiguration config = ((JavaPlugin) server.load(new File("target/classes"))).getConfig();
		config.set("config.config.set_health_after_rested", 18);
		config.set("config.config.regeneration_after_sleep", true);
		config.set("config.config.no_timechange_at_all_players_in_bed", true);
		config.set("config.config.hunger_in_bed", true);
		server.run("join Ann 14 bedhealth.commands.rested bedhealth.commands.regeneration", "wait 10", "bed Ann", "wait 80");
		// The heal comes at tick 90, the 10 waited plus the 80 of the delay. The clock then moves
		// to 100 and food falls by 4.
		assertEquals("[Ann] §a Wait 4 Seconds for Heal.\nAnn health 14 -> 18\n[Ann] §a You've rested up.\nAnn effect REGENERATION 100 0\n"
				+ "world time 90 -> 100\nAnn food 20 -> 16\n[Ann] §a You'll wake up and have hungry.\n", out.toString(StandardCharsets.UTF_8));
		config.set("config.config.rested_after_sleep", false);
		server.run("join Bob 14 bedhealth.commands.rested", "bed Bob", "wait 80");
		assertEquals(14, server.getPlayer("Bob").getHealth());
	}
}
