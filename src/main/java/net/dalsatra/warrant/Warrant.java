/*
 * Enables the plug-in. On enable it records the plug-in's name and version and starts logging. If
 * the data folder has no config.yml, it copies the bundled default there, then loads the file and
 * keeps the forum's MySQL settings in static fields that the static getters read. After that it
 * initializes the permissions handler and registers one listener for player joins and teleports.
 */
package net.dalsatra.warrant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Warrant extends JavaPlugin {
	/**
	 * onEnable alone sets these static fields, so each getter returns null until the plug-in has
	 * been enabled once.
	 */
	private static String name;
	private static String version;
	private static WarrantYml config;
	private static String sqlhost;
	private static String sqlport;
	private static String sqldb;
	private static String sqluser;
	private static String sqlpass;

	@Override
	public void onEnable() {
		name = getDescription().getName();
		version = getDescription().getVersion();
		WarrantLogger.initialize(getServer().getLogger());

		File file = new File(getDataFolder(), "config.yml");
		// The default is copied only when no file exists, so edits to an existing config.yml
		// survive restarts.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = Warrant.class.getResourceAsStream("/config.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				// A failed copy is only logged; enabling goes on and loads whatever file is there.
				WarrantLogger.error("Couldn't write the default config.yml: " + e.getMessage());
			}
		}
		config = new WarrantYml(file);
		config.load();
		sqlhost = config.readString("mysql.host");
		// Host and port are kept apart here, while WarrantSql's constructor takes them joined as
		// one host:port string.
		sqlport = config.readString("mysql.port");
		sqldb = config.readString("mysql.database");
		sqluser = config.readString("mysql.username");
		sqlpass = config.readString("mysql.password");

		WarrantPermissionsHandler.initialize(this);

		// The listener is registered only after the settings are read, so no join or teleport
		// reaches it before the static fields are filled.
		WarrantListener listener = new WarrantListener(this);
		PluginManager pm = getServer().getPluginManager();
		// The same listener object gets both event types, each through its own registration.
		pm.registerEvent(Event.Type.PLAYER_JOIN, listener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_TELEPORT, listener, Event.Priority.Normal, this);
	}

	@Override
	public void onDisable() {
		WarrantLogger.info("Disabled.");
	}

	public static String getName() {
		return name;
	}

	public static String getVersion() {
		return version;
	}

	public static WarrantYml getConfig() {
		return config;
	}

	public static String getSqlhost() {
		return sqlhost;
	}

	public static String getSqlport() {
		return sqlport;
	}

	public static String getSqldb() {
		return sqldb;
	}

	public static String getSqluser() {
		return sqluser;
	}

	public static String getSqlpass() {
		return sqlpass;
	}
}
