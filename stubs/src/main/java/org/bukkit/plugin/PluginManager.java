/* Stand-in for the game server's API: loads and enables plug-ins, hands them events and commands. */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Plugin> enabled = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads a plug-in jar, or a folder laid out as one, in a class loader of its own. */
	public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		// Own classes first, so each load gets fresh classes even when they are also on the
		// server's class path, as in the tests.
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		URL pluginYml = loader.findResource("plugin.yml");
		if (pluginYml == null) {
			throw new IOException(file + " holds no plugin.yml");
		}
		PluginDescriptionFile description;
		try (InputStream in = pluginYml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		addPlugin(plugin, description);
		return plugin;
	}

	public void addPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(server, description, new File(server.getFolder(), "plugins/" + description.getName()));
		plugins.put(description.getName(), plugin);
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
			handlers.removeIf(handler -> handler.plugin() == plugin);
			server.getScheduler().cancelTasks(plugin);
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : new ArrayList<>(enabled)) {
			disablePlugin(plugin);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/** Hands the event to every @EventHandler method, of an enabled plug-in, that takes it. */
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handlers.contains(handler) && handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					server.report(handler.plugin(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Hands a command to the enabled plug-in whose plugin.yml declares it. */
	public boolean dispatchCommand(CommandSender sender, String label, String[] args) {
		String name = label.toLowerCase();
		for (Plugin plugin : new ArrayList<>(enabled)) {
			if (plugin.getDescription().declaresCommand(name)) {
				try {
					plugin.onCommand(sender, new Command(name), label, args);
				} catch (RuntimeException e) {
					server.report(plugin, e);
				}
				return true;
			}
		}
		return false;
	}
}
