/*
 * Checks the German-language build: a player without the permission gets nothing, and one with it
 * is healed at once on leaving the bed.
 */
package me.velnomex.Bedhealth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BedhealthTest {
	@TempDir
	File folder;

	@Test
	void leavingBedHealsPlayersWithPermission() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(new File("target/classes"));
		// The second bed and leave find Ann full. Entering a bed prints nothing in this build, as
		// the exact output shows.
		server.run("join Ann 14 playerhelp.commands.ausruhen", "join Cy 14", "bed Ann", "leave Ann", "bed Ann", "leave Ann", "bed Cy", "leave Cy");
		assertEquals("Ann health 14 -> 20\n[Ann] §aDu hast dich ausgeruht.\n[Ann] §cDu hast schon volles Leben!\n",
				out.toString(StandardCharsets.UTF_8));
	}
}
