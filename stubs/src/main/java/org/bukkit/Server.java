// Stand-in of the Minecraft server and its runner: it loads plug-ins, lets players join and teleport from
// console lines and prints its log. Nothing of the game is here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Map<String, Player> players = new HashMap<>();
	public final Thread main = Thread.currentThread();
	private final PluginManager pluginManager = new PluginManager();
	private final List<Runnable> tasks = new ArrayList<>();
	private final Logger logger = Logger.getAnonymousLogger();
	private final File folder;

	public Server(File folder) {
		this.folder = folder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Run in a server folder: [PERMISSION-PLUGIN[:VERSION]], then console lines on standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		if (args.length > 0) {
			server.install(args[0]);
		}
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			server.command(line);
		}
	}

	/** Installs the stand-in of a permission plug-in, named as NAME or NAME:VERSION. */
	public void install(String permissions) {
		String[] nameVersion = permissions.split(":");
		JavaPlugin plugin = switch (nameVersion[0]) {
			case "Permissions" -> new com.nijikokun.bukkit.Permissions.Permissions();
			case "PermissionsEx" -> new ru.tehkode.permissions.bukkit.PermissionsEx();
			case "bPermissions" -> new de.bananaco.permissions.Permissions();
			default -> throw new IllegalArgumentException("No stand-in for " + permissions);
		};
		add(plugin, nameVersion[0], nameVersion.length > 1 ? nameVersion[1] : "1.0");
	}

	/** Loads the plug-in whose plugin.yml the class loader holds. */
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Object plugin = loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		add((JavaPlugin) plugin, (String) yml.get("name"), String.valueOf(yml.get("version")));
	}

	private void add(JavaPlugin plugin, String name, String version) {
		plugin.initialize(this, new PluginDescriptionFile(name, version), new File(folder, "plugins/" + name));
		pluginManager.plugins.put(name, plugin);
	}

	public void enable() {
		for (Plugin plugin : pluginManager.plugins.values()) {
			((JavaPlugin) plugin).setEnabled(true);
		}
	}

	/** Runs a console line, then the tasks that it scheduled. */
	public void command(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		if (words[0].equals("join") && words.length == 2) {
			File ops = new File(folder, "ops.txt");
			boolean op = ops.exists() && Files.readAllLines(ops.toPath()).contains(words[1]);
			players.put(words[1], player = new Player(this, words[1], new World("world"), op));
			pluginManager.callEvent(Event.Type.PLAYER_JOIN, player);
		} else if (words[0].equals("teleport") && words.length == 3 && player != null) {
			// Bukkit's teleport event carries the destination through getTo. This stub's event
			// carries none, and it fires while the player is still in the old world.
			pluginManager.callEvent(Event.Type.PLAYER_TELEPORT, player);
			player.teleport(new World(words[2]));
		} else {
			System.out.println("Usage: join NAME | teleport NAME WORLD | stop");
		}
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The server is its own scheduler. */
	public Server getScheduler() {
		return this;
	}

	/**
	 * Bukkit runs such a task on a later server tick and returns its task id. This stub returns
	 * nothing and runs the task at the end of the current command line.
	 */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Logger getLogger() {
		return logger;
	}
}
