/* Stand-in for the game server's API: what a plug-in's plugin.yml says of it. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<?, ?> commands;

	public PluginDescriptionFile(String name, String version, String main, Map<?, ?> commands) {
		this.name = name;
		this.version = version;
		this.main = main;
		this.commands = commands == null ? Map.of() : commands;
	}

	public PluginDescriptionFile(InputStream pluginYml) {
		this(new Yaml().<Map<String, Object>>load(pluginYml));
	}

	private PluginDescriptionFile(Map<String, Object> yml) {
		// A missing name, version or main becomes the text "null" here, where Bukkit rejects such
		// a plugin.yml with InvalidDescriptionException.
		this(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")), String.valueOf(yml.get("main")), (Map<?, ?>) yml.get("commands"));
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public boolean declaresCommand(String command) {
		return commands.containsKey(command);
	}
}
