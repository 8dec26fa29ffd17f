// Stand-in of the PermissionsEx plug-in: its groups come from permissions.yml in its data folder.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
	private static PermissionManager manager;

	@Override
	public void onEnable() {
		manager = new PermissionManager(new File(getDataFolder(), "permissions.yml"));
	}

	public static PermissionManager getPermissionManager() {
		return manager;
	}
}
