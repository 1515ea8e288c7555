/*
 * Stand-in for the game server: it loads plug-in jars, keeps the players and the one world, and
 * lets a user play the players' part on the console, one line at a time:
 *   java -jar stubs/target/standin-server.jar [--vault] PLUGIN_JAR...
 * Every message to a player and every change to a player, the world or an account is printed.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	static final String USAGE = "lines: join NAME HEALTH [PERMISSION...] | bed NAME | leave NAME | wait TICKS"
			+ " | cmd NAME|console COMMAND [ARG...] | money NAME AMOUNT | stop";

	private final File folder;
	private final PrintStream out;
	private final World world;
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console;
	private Accounts accounts;

	/** A server whose plug-ins keep their data under folder/plugins and whose console is out. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		this.world = new World(out);
		this.console = new CommandSender() {
			public String getName() {
				return "console";
			}

			public boolean hasPermission(String permission) {
				return true;
			}

			public void sendMessage(String message) {
				out.println("[console] " + message);
			}
		};
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(new File("."), out);
		for (String arg : args) {
			if (arg.equals("--vault")) {
				server.addVault();
			} else {
				server.load(new File(arg));
			}
		}
		if (args.length == 0 || args[args.length - 1].equals("--vault")) {
			out.println("usage: java -jar standin-server.jar [--vault] PLUGIN_JAR...");
		}
		out.println(USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.getPluginManager().disablePlugins();
	}

	/** Loads and enables a plug-in jar, or a folder laid out as one. */
	public Plugin load(File file) throws Exception {
		Plugin plugin = pluginManager.loadPlugin(file);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Holds a plug-in named Vault that provides an economy: one account per name, 0 until set. */
	public void addVault() {
		JavaPlugin vault = new JavaPlugin() {
		};
		pluginManager.addPlugin(vault, new PluginDescriptionFile("Vault", "stand-in", null, null));
		pluginManager.enablePlugin(vault);
		accounts = new Accounts();
		servicesManager.register(Economy.class, accounts);
	}

	/** Runs console lines in turn; false once one of them is stop. */
	public boolean run(String... lines) {
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			try {
				switch (words[0]) {
				case "stop":
					return false;
				case "join":
					players.put(words[1], new Player(out, world, words[1], Integer.parseInt(words[2]),
							Set.of(Arrays.copyOfRange(words, 3, words.length))));
					break;
				case "bed":
					player(words[1]).setSleeping(true);
					pluginManager.callEvent(new PlayerBedEnterEvent(player(words[1])));
					break;
				case "leave":
					player(words[1]).setSleeping(false);
					pluginManager.callEvent(new PlayerBedLeaveEvent(player(words[1])));
					break;
				case "wait":
					for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
						world.time++;
						scheduler.tick();
					}
					break;
				case "cmd":
					CommandSender sender = words[1].equals("console") ? console : player(words[1]);
					if (!pluginManager.dispatchCommand(sender, words[2], Arrays.copyOfRange(words, 3, words.length))) {
						sender.sendMessage("Unknown command: " + words[2]);
					}
					break;
				case "money":
					if (accounts == null) {
						out.println("no economy: start the server with --vault");
					} else {
						accounts.set(words[1], Double.parseDouble(words[2]));
					}
					break;
				case "":
					break;
				default:
					out.println(USAGE);
				}
			} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
				out.println("bad line '" + line + "': " + e.getMessage());
			}
		}
		return true;
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	/** Prints what a plug-in threw, as the server's log would, and goes on. */
	public void report(Plugin plugin, Throwable error) {
		out.println("error in " + plugin.getDescription().getName() + ": " + error);
	}

	public File getFolder() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** The economy that the Vault stand-in provides; each change of balance is printed. */
	private class Accounts implements Economy {
		private final Map<String, Double> balances = new HashMap<>();

		public double getBalance(String name) {
			return balances.getOrDefault(name, 0.0);
		}

		public EconomyResponse bankWithdraw(String name, double amount) {
			if (amount < 0) {
				return new EconomyResponse("Cannot withdraw a negative amount");
			}
			if (amount > getBalance(name)) {
				return new EconomyResponse("Insufficient funds");
			}
			set(name, getBalance(name) - amount);
			return new EconomyResponse(null);
		}

		void set(String name, double balance) {
			out.println(name + " balance " + getBalance(name) + " -> " + balance);
			balances.put(name, balance);
		}
	}
}

