/* Stand-in for the game server's API: an online player; each change is printed on the console. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player implements CommandSender {
	private final PrintStream out;
	private final World world;
	private final String name;
	private final Set<String> permissions;
	private int health;
	private int foodLevel = 20;
	private boolean sleeping;

	public Player(PrintStream out, World world, String name, int health, Set<String> permissions) {
		this.out = out;
		this.world = world;
		this.name = name;
		this.health = health;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public int getHealth() {
		return health;
	}

	/**
	 * Takes any int and only prints the change. Bukkit's setHealth takes a double and throws
	 * IllegalArgumentException outside zero to the maximum health.
	 */
	public void setHealth(int health) {
		out.println(name + " health " + this.health + " -> " + health);
		this.health = health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		out.println(name + " food " + this.foodLevel + " -> " + foodLevel);
		this.foodLevel = foodLevel;
	}

	public boolean isSleeping() {
		return sleeping;
	}

	public void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
	}

	public World getWorld() {
		return world;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		out.println(name + " effect " + effect.getType() + " " + effect.getDuration() + " " + effect.getAmplifier());
		return true;
	}
}
