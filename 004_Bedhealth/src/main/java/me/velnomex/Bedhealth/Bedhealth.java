/*
 * Bukkit plugin that restores a player's health after they lie in a bed for a configured delay,
 * optionally charging a Vault economy price, granting regeneration, draining food and moving the
 * world clock. onEnable writes configuration defaults and then registers the class as its own
 * event listener. Bed entry schedules a one-shot delayed task per player and records the player's
 * name and task id in schedulerList; bed leave cancels pending tasks that match that record.
 * Players named in togbedhealth, which the togglebedhealth command flips, are skipped on bed
 * entry. The tasks reread the configuration when they run, while the target health and rested
 * message are fixed at bed entry.
 */
package me.velnomex.Bedhealth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Bedhealth extends JavaPlugin implements Listener{

	private Bedhealth plugin;

	public final Logger logger = Logger.getLogger("Minecraft");
	PluginManager pm;
	Listener listener;
	/**
	 * Names of players for whom bed entry does nothing; it is static, so every instance of the
	 * class shares it, and it is held only in memory.
	 */
	private static ArrayList<String> togbedhealth = new ArrayList<String>();
	/**
	 * Holds entries of the form "name taskId", one for each scheduled heal; onPlayerBedLeave
	 * matches pending task ids against this text to find the leaving player's tasks.
	 */
	private ArrayList<String> schedulerList = new ArrayList<String>();
	/**
	 * Set by setupEconomy and read by the heal tasks whenever vault.enabled is true.
	 */
	public static Economy econ = null;
	public static Permission perms = null;
	public static Chat chat = null;

	public void onEnable() {

		// Defaults must be registered first so the vault.enabled lookup below sees either the file
		// value or its default.
		loadConfig();
		// A Metrics startup failure is swallowed so the plugin still enables.
		try
		{
			Metrics metrics = new Metrics(this);
			metrics.start();
		}
		catch (IOException e){
		}
		
		// When the economy is required but no provider is found, the plugin disables itself and
		// returns before registering the listener, so no bed events are handled.
		if(getConfig().getBoolean("config.config.vault.enabled"))
		{
			if(!setupEconomy() )
			{
				logger.severe("No Vault dependency found! Please set Vault in the config to false");
				logger.severe(String.format("[%s] - Disabled due to no Vault dependency found! Please set Vault in the config to false", getDescription().getName()));
				getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}

		// Registering this instance is what routes bed events to the handlers below.
		pm = getServer().getPluginManager();
		listener = this;
		pm.registerEvents(listener, this);

		PluginDescriptionFile pdFile = this.getDescription();
		this.logger.info("Bedhealth v" + pdFile.getVersion() + " is Enabled");
	}

	public void onDisable() {
		PluginDescriptionFile pdFile = this.getDescription();
		this.logger.info("Bedhealth " + pdFile.getVersion() + " is Disable");
	}		

	/**
	 * Succeeds only when the Vault plugin is loaded and an Economy service provider is registered;
	 * the provider is stored in the static econ.
	 */
	private boolean setupEconomy() 
	{
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		Player player = sender instanceof Player ? (Player) sender : null;	
		if (cmd.getName().equalsIgnoreCase("togglebedhealth")) 
		{
			// The instanceof test short-circuits before player, which is null for the console, is
			// dereferenced. Senders that fail either test get no reply, yet the command still
			// returns true.
			if (sender instanceof Player && player.hasPermission("bedhealth.commands.toggle")) 
			{
				// Names on the list are skipped by onPlayerBedEnter, so removing a name makes beds
				// heal that player again and adding it stops them.
				if(togbedhealth.contains(player.getName()))		
				{
					togbedhealth.remove(player.getName());
					player.sendMessage(ChatColor.GREEN + "Toggle Bedhealth is: disabled.");
				}
				else
				{
					togbedhealth.add(player.getName());
					player.sendMessage(ChatColor.RED + "Toggle Bedhealth is: enabled.");
				}
			}
			return true;
		} 
		// Returning false for any other command name lets Bukkit report that command's usage.
		return false;
	}

	/**
	 * Registers a default for every key, then copyDefaults plus saveConfig writes the missing keys
	 * to the file while keeping values already there.
	 */
	private void loadConfig() 
	{
		String fullHealthKey = "config.messages.fullhealth";
		getConfig().addDefault(fullHealthKey, "$c You already full Health!");

		String restedKey = "config.messages.rested";
		getConfig().addDefault(restedKey, "$a You've rested up.");

		String maxHealthToEntryKey = "config.config.max_health_to_entry";
		getConfig().addDefault(maxHealthToEntryKey, 20);

		String setHealthAfterRestedKey = "config.config.set_health_after_rested";
		getConfig().addDefault(setHealthAfterRestedKey, 20);

		String timeForHealKey = "config.config.time_for_heal_in_Bed_milliseconds";
		getConfig().addDefault(timeForHealKey, 4000);

		String timeMessageKey = "config.messages.time";
		// The time message default is built from the heal delay as currently configured (the file
		// value, else the 4000 default just added), using integer division: 4000 ms gives "Wait 4
		// Seconds" and 2500 ms gives 2. It is only a default, so changing the delay later does not
		// update a message already in the file.
		int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
		int time = timeMillisecond / 1000;

		getConfig().addDefault(timeMessageKey, "$a Wait " + time + " Seconds for Heal.");

		String hungerInBedKey = "config.config.hunger_in_bed";
		getConfig().addDefault(hungerInBedKey, false);

		String hungerPerHalfHeartsKey = "config.config.hunger_number_per_one_half_hearts";
		getConfig().addDefault(hungerPerHalfHeartsKey, 0.3);

		String hungryKey = "config.messages.hungry";
		getConfig().addDefault(hungryKey, "$a You'll wake up and have hungry.");
		
		String regenerationAfterSleepKey = "config.config.regeneration_after_sleep";
		getConfig().addDefault(regenerationAfterSleepKey, false);
		
		String regenerationDurationKey = "config.config.regeneration_duration_seconds";
		getConfig().addDefault(regenerationDurationKey, 5);
		
		String restedAfterSleepKey = "config.config.rested_after_sleep";
		getConfig().addDefault(restedAfterSleepKey, true);
		
		String noTimechangeAtAllPlayersKey = "config.config.no_timechange_at_all_players_in_bed";
		getConfig().addDefault(noTimechangeAtAllPlayersKey, false);
		
		String vaultEnabledKey = "config.config.vault.enabled";
		getConfig().addDefault(vaultEnabledKey, false);
		
		String vaultHealPriceKey = "config.config.vault.heal_price";
		getConfig().addDefault(vaultHealPriceKey, 1.5);
		
		String leaveBedKey = "config.messages.leave_bed";
		getConfig().addDefault(leaveBedKey, "$c Your leave the bed; You are not healing.");

		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@EventHandler
	public void onPlayerBedEnter(final PlayerBedEnterEvent event)
	{

		final Player eventPlayer = event.getPlayer();

		// Requires the rested permission and that the player has not opted out through the toggle
		// command.
		if(eventPlayer.hasPermission("bedhealth.commands.rested") && !togbedhealth.contains(eventPlayer.getName()))
		{
			// Captured at entry and used later by the hunger calculation, so healing during the
			// delay does not change the food cost.
			final int health = eventPlayer.getHealth();
			
			int max_health_to_entry = getConfig().getInt("config.config.max_health_to_entry");
			// Health at or above the maximum counts as full and is not healed.
			if(health >= max_health_to_entry)
			{
				
				String fullhealth = getConfig().getString("config.messages.fullhealth");
				eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', fullhealth));
			}
			else
			{
				final int set_health_after_rested = getConfig().getInt("config.config.set_health_after_rested");
				final String rested = getConfig().getString("config.messages.rested");
				String timeMessage = getConfig().getString("config.messages.time");
				final World world = eventPlayer.getWorld();
				// Target clock for the all-asleep step, taken at entry as the current world time
				// plus 90 ticks.
				final long worldTime = world.getTime() + 90;

				eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', timeMessage));

				// Milliseconds become ticks at 20 per second: 4000 ms gives 80 ticks and 5000 ms
				// gives 100.
				int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
				float timeSecond = timeMillisecond / 1000.0F;
				float timeTick = timeSecond * 20;
				// Delays of 96 ticks or more (4800 ms and up) with rested_after_sleep on use the
				// first task, which acts without checking whether the player is still in bed.
				// Shorter delays, or rested_after_sleep off, use the second task, which does
				// nothing unless the player is sleeping when it runs.
				if(timeTick >= 96.0 && getConfig().getBoolean("config.config.rested_after_sleep"))
				{
					// The task runs once on the main server thread after timeTick ticks; the int
					// cast drops any fractional tick.
					int taskId = getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
					{
						public void run()
						{
							final Player eventPlayer = event.getPlayer();
							if(getConfig().getBoolean("config.config.rested_after_sleep"))
							{
								// On the Vault path the heal happens only if the balance covers
								// heal_price and the withdrawal reports success; otherwise the
								// player gets an error or shortfall message and health is left as
								// is.
								if(getConfig().getBoolean("config.config.vault.enabled"))
								{
									double balance = econ.getBalance(eventPlayer.getName());
									if(balance >= getConfig().getDouble("config.config.vault.heal_price"))
									{	
										EconomyResponse economyResponse = econ.bankWithdraw(eventPlayer.getName(), getConfig().getDouble("config.config.vault.heal_price"));
										if(economyResponse.transactionSuccess())
										{
											eventPlayer.setHealth(set_health_after_rested);
											eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', rested));
										}
										else
										{
											eventPlayer.sendMessage(String.format("An error occured: %s", economyResponse.errorMessage));
										}
									}
									else
									{
										eventPlayer.sendMessage("Not enought Money. Needed: " + Double.toString(getConfig().getDouble("config.config.vault.heal_price")));
									}
								}
								else
								{
									eventPlayer.setHealth(set_health_after_rested);
									eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', rested));
								}
							}
							if(getConfig().getBoolean("config.config.regeneration_after_sleep"))
							{
								if(eventPlayer.hasPermission("bedhealth.commands.regeneration"))
								{
									// Seconds become ticks, so 5 seconds gives 100 ticks;
									// amplifier 0 is the lowest regeneration level.
									int duration = getConfig().getInt("config.config.regeneration_duration_seconds") * 20;
									eventPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration, 0));
								}	
								
							}
							if(getConfig().getBoolean("config.config.no_timechange_at_all_players_in_bed"))
							{
								// Counts online players and how many of them are sleeping; only
								// when every one is asleep is the world clock set to the time
								// stored at bed entry.
								int players = 0;
								int playersSleep = 0;

								for (final Player player : getServer().getOnlinePlayers())
								{
									players++;
									if(player.isSleeping())
									{
										playersSleep++;
									}

								}
								if (players == playersSleep)
								{
									world.setTime(worldTime);

								}
							}
							if(getConfig().getBoolean("config.config.hunger_in_bed"))
							{
								// Food drops by twice the per-half-heart rate for each health
								// point below 20 at entry, truncated and floored at 0. For
								// example, rate 0.3, entry health 14 and food 20 give 20 - 6 × 0.6
								// = 16.4, which is stored as 16.
								double hunger = getConfig().getDouble("config.config.hunger_number_per_one_half_hearts");
								double hungerDouble = (hunger * 2);
								double missingHealth = (20 - health);
								double playerHunger = eventPlayer.getFoodLevel();
								double hungry = (missingHealth * hungerDouble);
								int food = Math.max(0, (int) (playerHunger - hungry));
								eventPlayer.setFoodLevel(food);
								eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', getConfig().getString("config.messages.hungry")));
							}
							
						}
					}
					, (int) timeTick);
					// Records the pairing so onPlayerBedLeave can find this task by the player's
					// name.
					schedulerList.add(eventPlayer.getName() + " " + taskId);
				}
				else
				{
					int taskId = getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
					{
						public void run()
						{

							final Player eventPlayer = event.getPlayer();
							// Every effect in this task depends on the player still sleeping when
							// it runs; otherwise the task does nothing.
							if(eventPlayer.isSleeping())
							{
								if(getConfig().getBoolean("config.config.rested_after_sleep"))
								{	
									// Same payment, regeneration, clock and hunger steps as the
									// first task, with the same shortfall and error messages.
									if(getConfig().getBoolean("config.config.vault.enabled"))
									{
										double balance = econ.getBalance(eventPlayer.getName());
										if(balance >= getConfig().getDouble("config.config.vault.heal_price"))
										{
										EconomyResponse economyResponse = econ.bankWithdraw(eventPlayer.getName(), getConfig().getDouble("config.config.vault.heal_price"));
										if(economyResponse.transactionSuccess())
										{
											eventPlayer.setHealth(set_health_after_rested);
										eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', rested));
										}
										else
										{
											eventPlayer.sendMessage(String.format("An error occured: %s", economyResponse.errorMessage));
										}
										}
										else
										{
											eventPlayer.sendMessage("Not enought Money. Needed: " + Double.toString(getConfig().getDouble("config.config.vault.heal_price")));
										}
									}
									else
									{
										eventPlayer.setHealth(set_health_after_rested);
										eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', rested));
									}
								}
								if(getConfig().getBoolean("config.config.regeneration_after_sleep"))
								{
									if(eventPlayer.hasPermission("bedhealth.commands.regeneration"))
									{
										int duration = getConfig().getInt("config.config.regeneration_duration_seconds") * 20;
										eventPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration, 0));
									}	
								
								}
								if(getConfig().getBoolean("config.config.no_timechange_at_all_players_in_bed"))
								{
									int players = 0;
									int playersSleep = 0;
									for (final Player player : getServer().getOnlinePlayers())
									{
										players++;
										if(player.isSleeping())
										{
											playersSleep++;
										}
									}

									if (players == playersSleep)
									{
										world.setTime(worldTime);

									}
								}
								if(getConfig().getBoolean("config.config.hunger_in_bed"))
								{
									double hunger = getConfig().getDouble("config.config.hunger_number_per_one_half_hearts");
									double hungerDouble = (hunger * 2);
									double missingHealth = (20 - health);
									double playerHunger = eventPlayer.getFoodLevel();
									double hungry = (missingHealth * hungerDouble);
									int food = Math.max(0, (int) (playerHunger - hungry));
									eventPlayer.setFoodLevel(food);
									eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', getConfig().getString("config.messages.hungry")));
								}
							}
						}
					}
					, (int) timeTick);
					schedulerList.add(eventPlayer.getName() + " " + taskId);

				}
			}
			
		}

	}
	@EventHandler
	public void onPlayerBedLeave(PlayerBedLeaveEvent event)
	{
		Player eventPlayer = event.getPlayer();
		// cancel any heal task still pending for this player
		for(int i=0; i < getServer().getScheduler().getPendingTasks().size(); i++)
		{
			// Each pending task id is joined to the player's name and looked up in schedulerList.
			// A match is cancelled and the leave message is sent, once per matched task.
			if(schedulerList.contains(eventPlayer.getName() + " " + Integer.toString(getServer().getScheduler().getPendingTasks().get(i).getTaskId())))
			{
				getServer().getScheduler().cancelTask(getServer().getScheduler().getPendingTasks().get(i).getTaskId());
				eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', getConfig().getString("config.messages.leave_bed")));
			}
		}
	}
}
