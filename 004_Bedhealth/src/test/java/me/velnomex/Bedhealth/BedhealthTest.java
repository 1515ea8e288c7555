/*
 * Checks the build with toggling, Vault payment, metrics and a cancelled heal. start writes the
 * chosen settings into config.yml before loading, so the plug-in reads them on enable and adds the
 * other keys. It then joins Ann, who may also toggle, and Bob, both at 14 health.
 */
package me.velnomex.Bedhealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BedhealthTest {
	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts the plug-in with these config.config settings, as name and value pairs, in its config.yml. */
	Server start(boolean vault, Object... settings) throws Exception {
		FileConfiguration config = new FileConfiguration();
		// Settings come as name and value pairs. An odd count runs past the array's end.
		for (int i = 0; i < settings.length; i += 2) {
			config.set("config.config." + settings[i], settings[i + 1]);
		}
		config.save(new File(folder, "plugins/Bedhealth/config.yml"));
		Server server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		// Vault is added before load, so it is already there when the plug-in enables.
		if (vault) {
			server.addVault();
		}
		server.load(new File("target/classes"));
		server.run("join Ann 14 bedhealth.commands.rested bedhealth.commands.toggle", "join Bob 14 bedhealth.commands.rested");
		return server;
	}

	String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enablingWritesSixteenKeysAndStartsMetrics() throws Exception {
		List<String> log = new ArrayList<>();
		Logger.getLogger("Minecraft").addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		start(false);
		File file = new File(folder, "plugins/Bedhealth/config.yml");
		assertEquals(16, Files.readAllLines(file.toPath()).stream().filter(line -> !line.endsWith(":")).count());
		// Metrics starts while enabling, before start joins anyone, hence 0 players. The version
		// comes from plugin.yml.
		assertTrue(log.contains("Metrics would report: Bedhealth version 004, 0 players online"));
	}

	@Test
	void vaultEnabledWithoutVaultDisablesPlugin() throws Exception {
		Server server = start(false, "vault.enabled", true);
		server.run("bed Ann", "wait 100");
		assertEquals(14, server.getPlayer("Ann").getHealth());
		// Asking for Vault without one leaves the plug-in inert: Ann gets no heal and no message,
		// even after 100 ticks.
		assertFalse(output().contains("[Ann]"));
	}

	@Test
	void toggleTurnsHealingOffAndOn() throws Exception {
		Server server = start(false);
		// Only Ann's toggle has an effect. The console's and Bob's print nothing, as the start of
		// the output shows, and Bob is still healed.
		server.run("cmd Ann togglebedhealth", "cmd console togglebedhealth", "cmd Bob togglebedhealth", "bed Ann", "bed Bob", "wait 80");
		assertEquals(14, server.getPlayer("Ann").getHealth());
		assertEquals(20, server.getPlayer("Bob").getHealth());
		server.run("leave Ann", "cmd Ann togglebedhealth", "bed Ann", "wait 80");
		assertEquals(20, server.getPlayer("Ann").getHealth());
		assertTrue(output().startsWith("[Ann] §cToggle Bedhealth is: enabled.\n[Bob] §a Wait"));
		assertTrue(output().contains("[Ann] §aToggle Bedhealth is: disabled.\n"));
	}

	@Test
	void leavingBedBeforeDelayCancelsHeal() throws Exception {
		Server server = start(false);
		// Leaving at tick 79, one short of the heal, stops it. The ten further ticks show that
		// nothing fires later.
		server.run("bed Ann", "wait 79", "leave Ann", "wait 10");
		assertEquals(14, server.getPlayer("Ann").getHealth());
		assertTrue(output().endsWith("[Ann] §c Your leave the bed; You are not healing.\n"));
	}

	@Test
	void longDelayHeals() throws Exception {
		// 4800 ms is 96 ticks: not healed after 95, healed on the 96th.
		Server server = start(false, "time_for_heal_in_Bed_milliseconds", 4800);
		server.run("bed Ann", "wait 95");
		assertEquals(14, server.getPlayer("Ann").getHealth());
		server.run("wait 1");
		assertEquals(20, server.getPlayer("Ann").getHealth());
	}

	@Test
	void healCostsThePriceThroughVault() throws Exception {
		Server server = start(true, "vault.enabled", true);
		// The price is 1.5. Ann's 5 covers it and drops to 3.5 right before her heal. Bob's 1 does
		// not, and his refusal is the last line.
		server.run("money Ann 5", "money Bob 1", "bed Ann", "bed Bob", "wait 80");
		assertEquals(20, server.getPlayer("Ann").getHealth());
		assertEquals(14, server.getPlayer("Bob").getHealth());
		assertTrue(output().contains("Ann balance 5.0 -> 3.5\nAnn health 14 -> 20\n"));
		assertTrue(output().endsWith("[Bob] Not enought Money. Needed: 1.5\n"));
	}

	@Test
	void timeIsSetBackOnlyWhenEveryPlayerSleeps() throws Exception {
		// Ann alone in bed at tick 80 leaves the clock alone while Bob is awake. When Bob's delay
		// ends at 160 with both asleep, the clock moves to 170.
		start(false, "no_timechange_at_all_players_in_bed", true).run("bed Ann", "wait 80", "bed Bob", "wait 80");
		assertFalse(output().contains("world time 80"));
		assertTrue(output().contains("world time 160 -> 170\n"));
	}
}
