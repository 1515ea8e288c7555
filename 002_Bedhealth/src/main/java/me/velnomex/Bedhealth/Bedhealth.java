/*
 * Bukkit plugin entry point: on enable it registers the bed-leave listener and logs the plugin's
 * name and version from its description, and on disable it logs them again.
 */
package me.velnomex.Bedhealth;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Bedhealth extends JavaPlugin {
	public static Bedhealth plugin; 
	public final Logger logger = Logger.getLogger("Minecraft");
	
	@Override
	public void onEnable()
	{
		registerEvent();
		PluginDescriptionFile pdFile = this.getDescription();
		logger.info(pdFile.getName() + " version " + pdFile.getVersion()
				+ " is Enable.");
	}
	@Override
	public void onDisable()
	{
		PluginDescriptionFile pdFile = this.getDescription();
		logger.info(pdFile.getName() + " version " + pdFile.getVersion()
				+ " is Disable.");
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		
		Player player = (Player) sender;
		
		// Returning false makes Bukkit treat the command as not handled.
		return false;
	}
	private void registerEvent(){
		// The listener registers itself in its constructor, so this instance does not need to be
		// stored.
		new BedhealthPlayerBedLeaveListener(this);
	}
}
