/*
 * Heals a permitted player to full health when they leave a bed, or tells them they were already
 * full; the listener hooks itself into the plugin manager when constructed.
 */
package me.velnomex.Bedhealth;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class BedhealthPlayerBedLeaveListener implements Listener{
		public BedhealthPlayerBedLeaveListener(Bedhealth plugin)
		{
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
		
		@EventHandler
		public void onPlayerBedLeave(PlayerBedLeaveEvent e) {
			Player eventPlayer = e.getPlayer();
			// Players without this permission get neither healing nor a message.
			if (!eventPlayer.hasPermission("playerhelp.commands.ausruhen")) return;
			int preHealth = eventPlayer.getHealth();
			// Only exactly 20 counts as full; health 14, for example, is set to 20.
			if(preHealth == 20){
				eventPlayer.sendMessage(ChatColor.RED + "Du hast schon volles Leben!");
			}else{
				eventPlayer.setHealth(20);
				eventPlayer.sendMessage(ChatColor.GREEN + "Du hast dich ausgeruht.");
			}
		}
}
