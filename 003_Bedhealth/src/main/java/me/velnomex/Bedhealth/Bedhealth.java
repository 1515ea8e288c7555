package me.velnomex.Bedhealth;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/*
 * This plugin allows you to rest in a bed to be healed after a configurable time.
 */

public class Bedhealth extends JavaPlugin implements Listener
{
    private Bedhealth plugin;
    // From Get the Logger for Show Name, Version and in used.
    public final Logger logger = Logger.getLogger("Minecraft");
    PluginManager pm;
    Listener listener;

    public void onEnable()
    {
        // Is Get PluhinManger from Server
        pm = this.getServer().getPluginManager();
        // It is Executes Function loadConfig
        loadConfig();

        // The plugin itself is the listener, so the @EventHandler methods of this class receive
        // the events.
        listener = this;
        // For Register in PluginManager for Listen Events.
        pm.registerEvents(listener, this);

        // For Get the name of the plugin, version of the plugin and show it in the log.
        PluginDescriptionFile pdFile = this.getDescription();
        logger.info("Bedhealth v" + pdFile.getVersion() + " is Enabled");
    }

    public void onDisable()
    {
        // For Get the name of the plugin, version of the plugin and show it in the log.
        PluginDescriptionFile pdFile = this.getDescription();
        logger.info("Bedhealth v" + pdFile.getVersion() + " is Disable");
    }

    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
    {
        // with this, We cast the sender to a player
        Player player = (Player) sender;

        return false;
    }

    private void loadConfig()
    {
        // default value.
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
        // Read after the default is added, so a value already in the file wins over 4000.
        int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
        int time = timeMillisecond / 1000;
        getConfig().addDefault(timeMessageKey, "$a Wait " + time + " Seconds for Heal.");
        // set overwrites any edited text, so this message is rebuilt on every enable from the
        // configured delay, e.g. 4000 ms gives "Wait 4 Seconds".
        getConfig().set(timeMessageKey, "$a Wait " + time + " Seconds for Heal.");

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


        // copyDefaults writes every missing key into the loaded config so saveConfig below stores
        // the full set in the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Does nothing without bedhealth.commands.rested; health at or above max_health_to_entry
     * only gets the full-health message, any other value schedules the delayed heal.
     */
    @EventHandler
    public void onPlayerBedEnter(final PlayerBedEnterEvent event)
    {
    	// to get Access to Player get on bed
        Player eventPlayer = event.getPlayer();

        // For Check if Player have Permission For Rested
        if (eventPlayer.hasPermission("bedhealth.commands.rested"))
        {
            // Get Life Player befer in Bed
            // to Get the Player Life
            final int health = eventPlayer.getHealth();
            // Get Number life From config where Player can rested for it
            int max_health_to_entry = getConfig().getInt("config.config.max_health_to_entry"); // 20

            // player >= max_health_to_entry == full health ->> go to full health
            if (health >= max_health_to_entry)
            {
                String fullhealth = getConfig().getString("config.messages.fullhealth");
                // '$' plus a colour code letter, as in "$c", is turned into a chat colour.
                eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', fullhealth));
            }
            // to run After time
            else
            {
                // Get Number from Config for setHealth for Player
                final int set_health_after_rested = getConfig().getInt("config.config.set_health_after_rested"); // 20
                // Get Message from Config for Player
                final String rested = getConfig().getString("config.messages.rested");
                final String timeMessage = getConfig().getString("config.messages.time");
                // to get  the World where Player sleep
                final World world = eventPlayer.getWorld();
                // to get Time that the Player can sleep 90L
                final long worldTime = world.getTime() + 90L;
                eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', timeMessage));
                // to Get Number for Time.
                int timeMillisecond = getConfig().getInt("config.config.time_for_heal_in_Bed_milliseconds");
                // Turn Number from Milliseconds to seconds.
                int timeSecond = timeMillisecond / 1000;
                // Turn seconds to server ticks.
                int timeTick = timeSecond * 20;

                // The delay is in server ticks at 20 per second, after whole-second truncation:
                // 4000 ms gives 80 ticks, and 4999 ms also gives 80.
                getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
                {
                    // Runs later on the main server thread; every effect below requires the player
                    // to still be sleeping, so leaving the bed before the delay ends cancels them
                    // all.
                    public void run()
                    {
                        // to get access to Player in bed
                        final Player eventPlayer = event.getPlayer();
                        // if Player in bed ?
                        if (eventPlayer.isSleeping())
                        {
                            // For Check if this is enabled in the config
                            if (getConfig().getBoolean("config.config.rested_after_sleep"))
                            {
                                // The heal amount and rested message were read when the player
                                // entered the bed, while the on/off switches here are read when
                                // the task runs.
                                eventPlayer.setHealth(set_health_after_rested);  // setHealth is to Set Number Health for Player
                                eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', rested));
                            }

                            // For Check if this is enabled and Player granted for this
                            if (getConfig().getBoolean("config.config.regeneration_after_sleep") && eventPlayer.hasPermission("bedhealth.commands.regeneration"))
                            {
                                // Get Seconds for Regeneration
                                int duration = getConfig().getInt("config.config.regeneration_duration_seconds") * 20;

                                // Duration is in ticks, so the default 5 seconds is 100 ticks;
                                // amplifier 0 is the lowest regeneration level.
                                eventPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration, 0));
                            }

                            // For change Time to prevent go for next day when we are sleep.
                            if (getConfig().getBoolean("config.config.no_timechange_at_all_players_in_bed"))
                            {
                                // worldTime was taken at bed entry, so this sets the clock back to
                                // 90 ticks after that moment, undoing any time skipped while
                                // sleeping.
                                world.setTime(worldTime);
                            }

                            // for After Sleep and Hungry
                            if (getConfig().getBoolean("config.config.hunger_in_bed"))
                            {
                                // Get Number hunger from Config for Player where can be have for it.
                                double hunger = getConfig().getDouble("config.config.hunger_number_per_one_half_hearts"); // 0.3
                                // Extra Hungry for Player.to convert eny total Double to halfhearts ->> *2
                                double hungerDouble = hunger * 2; // 0.6

                                // Is check if Player get the Health when he is in bed.
                                int maxHealth = 20;
                                // Uses the health read at bed entry and a fixed maximum of 20, not
                                // the configured heal amount, so hunger depends only on how hurt
                                // the player was when lying down.
                                double missingHealth = maxHealth - health;
                                double playerHunger = eventPlayer.getFoodLevel();
                                double hungry = missingHealth * hungerDouble;

                                // Example with the default 0.3: a player who entered at 14 health
                                // misses 6, so hungry = 6 * 0.6 = 3.6 and food 20 becomes 16.4,
                                // which the cast truncates to 16.
                                int food = Math.max(0, (int) (playerHunger - hungry));

                                eventPlayer.setFoodLevel(food);
                                eventPlayer.sendMessage(ChatColor.translateAlternateColorCodes('$', getConfig().getString("config.messages.hungry")));
                            }
                        }
                    }
                }, timeTick);
            }
        }
    }
}
