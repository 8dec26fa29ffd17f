// Stand-in of the Bukkit API's old YAML configuration, over dot-separated paths, through SnakeYAML.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	protected Map<String, Object> root = new LinkedHashMap<>();
	private final File file;

	public Configuration(File file) {
		this.file = file;
	}

	/** Reads the file; a missing or empty file leaves the configuration empty. */
	public void load() {
		try (Reader in = new FileReader(file)) {
			Map<String, Object> map = new Yaml().load(in);
			root = map != null ? map : new LinkedHashMap<>();
		} catch (IOException e) {
			root = new LinkedHashMap<>();
		}
	}

	/**
	 * Bukkit's save returns false when writing fails. This stub returns nothing and throws an
	 * UncheckedIOException instead.
	 */
	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void setProperty(String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = node.get(parts[i]);
			if (!(child instanceof Map)) {
				node.put(parts[i], child = new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>) child;
		}
		node.put(parts[parts.length - 1], value);
	}

	private Object get(String path) {
		Object node = root;
		for (String part : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(part);
		}
		return node;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean value ? value : def;
	}

	public double getDouble(String path, double def) {
		return get(path) instanceof Number value ? value.doubleValue() : def;
	}

	@SuppressWarnings("unchecked")
	public List<Object> getList(String path) {
		return get(path) instanceof List<?> value ? (List<Object>) value : null;
	}

	public List<String> getStringList(String path, List<String> def) {
		List<Object> list = getList(path);
		if (list == null) {
			return def;
		}
		List<String> strings = new ArrayList<>();
		for (Object value : list) {
			strings.add(String.valueOf(value));
		}
		return strings;
	}

	public List<String> getKeys(String path) {
		if (!(get(path) instanceof Map<?, ?> map)) {
			return null;
		}
		List<String> keys = new ArrayList<>();
		for (Object key : map.keySet()) {
			keys.add(key.toString());
		}
		return keys;
	}
}
