/*
 * Heals players with the rested permission when they leave a bed, using a fixed health of 20 and
 * fixed messages instead of the config values. It registers itself with the plugin manager when it
 * is constructed.
 */
package me.velnomex.Bedhealth;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class BedhealthPlayerBedLeaveListener  implements Listener
{
	public BedhealthPlayerBedLeaveListener(Bedhealth plugin)
	{
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerBedLeave(PlayerBedLeaveEvent event){
		Player eventPlayer = event.getPlayer();
		if(eventPlayer.hasPermission("bedhealth.commands.rested")){
			int health = eventPlayer.getHealth();
			// Only exactly 20 counts as full here.
			if (health == 20){
				eventPlayer.sendMessage(ChatColor.RED+"You already full Health!");
			} else {
				eventPlayer.setHealth(20);
				eventPlayer.sendMessage(ChatColor.GREEN+"You've rested up.");
			}
		}
		
		
	}
}
