/*
 * Stand-in for the game server's API: a plug-in's settings, kept as a YAML file. A dotted path
 * such as "config.config.max_health_to_entry" names nested maps. A value that is set wins over its
 * default.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration() {
		this(new LinkedHashMap<>());
	}

	private FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	/** Reads the file when it exists; an absent or empty file gives no values. */
	public static FileConfiguration load(File file) {
		if (!file.exists()) {
			return new FileConfiguration();
		}
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<String, Object> values = new Yaml().load(in);
			return values == null ? new FileConfiguration() : new FileConfiguration(values);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the values, and with copyDefaults the defaults that no value overrides. */
	public void save(File file) throws IOException {
		Map<String, Object> out = copyDefaults ? overlay(overlay(new LinkedHashMap<>(), defaults), values) : values;
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(out, writer);
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		map.put(keys[keys.length - 1], value);
	}

	private static Object find(Map<?, ?> map, String path) {
		Object node = map;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Copies every entry of from into into, map within map; a value of from replaces one of into. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> overlay(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			if (entry.getValue() instanceof Map) {
				Object mine = into.get(entry.getKey());
				into.put(entry.getKey(), overlay(mine instanceof Map ? (Map<String, Object>) mine : new LinkedHashMap<>(), (Map<String, Object>) entry.getValue()));
			} else {
				into.put(entry.getKey(), entry.getValue());
			}
		}
		return into;
	}
}
