package me.velnomex.Bedhealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BedhealthTest {
	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Loads from target/classes, so the classes must be built first. Each call gives a new server
	 * and fresh plug-in classes over the same folder and buffer.
	 */
	Server start() throws Exception {
		Server server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(new File("target/classes"));
		return server;
	}

	@Test
	void enablingWritesConfigAndTimeMessageFollowsDelay() throws Exception {
		start();
		File file = new File(folder, "plugins/Bedhealth/config.yml");
		// Six leaf settings, because a line ending in a colon only opens a nested section.
		assertEquals(6, Files.readAllLines(file.toPath()).stream().filter(line -> !line.endsWith(":")).count());
		FileConfiguration config = FileConfiguration.load(file);
		config.set("config.config.time_for_heal_in_Bed_milliseconds", 6000);
		config.save(file);
		// Enabling again reads the changed file, and the 6000 ms turn into the 6 seconds of the
		// time message.
		start();
		assertEquals("$a Wait 6 Seconds for Heal.", FileConfiguration.load(file).getString("config.messages.time"));
	}

	@Test
	void bedEnterHealsAfterDelay() throws Exception {
		Server server = start();
		// Bob is already at full health, so only Ann waits. Her heal lands on the 80th tick, the 4
		// seconds of the message at 20 ticks a second.
		server.run("join Ann 14 bedhealth.commands.rested", "join Bob 20 bedhealth.commands.rested", "bed Ann", "bed Bob", "wait 79");
		assertEquals(14, server.getPlayer("Ann").getHealth());
		server.run("wait 1");
		assertEquals("[Ann] §a Wait 4 Seconds for Heal.\n[Bob] §c You already full Health!\nAnn health 14 -> 20\n[Ann] §a You've rested up.\n",
				out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void leavingBedHealsAtOnce() throws Exception {
		Server server = start();
		server.run("join Ann 14 bedhealth.commands.rested", "join Cy 14", "bed Ann", "leave Ann", "leave Ann", "bed Cy", "leave Cy");
		// Ann's first leave heals her and her second only finds her full. Cy lacks the permission
		// and is never mentioned.
		assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("Ann health 14 -> 20\n[Ann] §aYou've rested up.\n[Ann] §cYou already full Health!\n"));
		assertFalse(out.toString(StandardCharsets.UTF_8).contains("Cy"));
	}
}
