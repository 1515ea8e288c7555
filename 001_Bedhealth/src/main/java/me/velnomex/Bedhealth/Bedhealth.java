/*
 * Sets up config defaults when the plugin is enabled, registers this class and a separate
 * bed-leave listener, and handles bed entry by players with the rested permission. A player whose
 * health is at or above the configured maximum only gets the full-health message. Anyone lower
 * gets the wait message and a delayed task that, if they are still sleeping, sets their health to
 * the configured value. The config keys written by loadConfig are the same ones the bed handler
 * reads.
 */
package me.velnomex.Bedhealth;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Bedhealth extends JavaPlugin implements Listener{

	public Bedhealth plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	Listener listener;
	PluginManager pm;
	
	public void onEnable() {
		pm = this.getServer().getPluginManager();
		loadConfig();
		listener = this;
		// Registering this instance is what lets onPlayerBedEnter receive events.
		pm.registerEvents(listener, this);
		// The constructor registers the new listener itself, so no reference has to be kept.
		new BedhealthPlayerBedLeaveListener(this);

		PluginDescriptionFile pdFile = this.getDescription();

		this.logger.info(pdFile.getName() + " version " + pdFile.getVersion() + " is Enable.");
	}

	public void onDisable() {
		PluginDescriptionFile pdFile = this.getDescription();
		this.logger.info(pdFile.getName() + " version " + pdFile.getVersion() + " is Disable.");
	}

	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args){
		Player player = ((Player) sender);	
		return false;
	}
	
	private void loadConfig()
	{
		String fullHealthPath = "config.messages.fullhealth";
		getConfig().addDefault(fullHealthPath, "$c You already full Health!");
		String restedPath = "config.messages.rested";
		getConfig().addDefault(restedPath, "$a You've rested up.");
		String maxHealthPath = "config.config.max_health_to_entry";
		getConfig().addDefault(maxHealthPath, 20);
		String setHealthPath = "config.config.set_health_after_rested" ;
		getConfig().addDefault(setHealthPath, 20);
		String healTimePath = "config.config.time_for_heal_in_Bed_milliseconds";
 		getConfig().addDefault(healTimePath,4000);
 		String timePath = "config.messages.time";
 		// This is read after the default is added, so an unset heal time gives 4000 and time
 		// becomes 4. Integer division drops the remainder, so 1500 shows as 1.
 		int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
 		int time = timeMillisecond/1000;
 		getConfig().addDefault(timePath,"$a Wait "+time+" Seconds for Heal.");
 		// It is set as well as defaulted, so the stored message follows the current heal time on
 		// every load and replaces any edited text.
 		getConfig().set(timePath,"$a Wait "+time+" Seconds for Heal.");
  		// Missing defaults are copied into the config before it is written to disk.
  		getConfig().options().copyDefaults(true);
  		saveConfig();		
	}
	@EventHandler
	public void onPlayerBedEnter(PlayerBedEnterEvent event){
		final Player eventPlayer = event.getPlayer();
		if (eventPlayer.hasPermission("bedhealth.commands.rested")){
			int health = eventPlayer.getHealth();
			int max_health_to_entry = getConfig().getInt("config.config.max_health_to_entry");
			// Health at or above the maximum counts as full. Any lower health starts the heal.
			if (health >= max_health_to_entry){
				String fullhealth = getConfig().getString("config.messages.fullhealth");				
				eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', fullhealth));
			} else {
				// Final so the delayed task can capture it.
				final int set_health_after_rested = getConfig().getInt("config.config.set_health_after_rested");
				final String rested = getConfig().getString("config.messages.rested");
		    	String timeMessage = getConfig().getString("config.messages.time");
				eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', timeMessage));
		    	int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
		    	int timeSecond = timeMillisecond/1000;
		    	// 20 server ticks per second
		    	int timeTick = timeSecond*20;
		    	getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
		    		@Override
		    		public void run() {
		    			Player eventPlayer = event.getPlayer();	
		    			// Health is set only if the player is still in bed when the delay ends.
		    			if (eventPlayer.isSleeping()){
		    				eventPlayer.setHealth(set_health_after_rested);
							eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$',rested));
		    			}	    			
		    			}
		    	}, timeTick);
		    	
			}
		}
	}
}
