/* Stand-in for the game server's API: a service as one plug-in provides it. */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;

	RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
