/* Stand-in for the game server's API: the kinds of potion effect that the plug-ins give. */
package org.bukkit.potion;

public enum PotionEffectType {
	REGENERATION
}
