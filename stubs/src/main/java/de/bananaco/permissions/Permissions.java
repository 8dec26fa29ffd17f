// Stand-in of the bPermissions plug-in: groups per world, kept in memory; its checks are the server's.
package de.bananaco.permissions;

import org.bukkit.plugin.java.JavaPlugin;

import de.bananaco.permissions.worlds.WorldPermissionsManager;

public class Permissions extends JavaPlugin {
	private static WorldPermissionsManager manager;

	@Override
	public void onEnable() {
		manager = new WorldPermissionsManager();
	}

	public static WorldPermissionsManager getWorldPermissionsManager() {
		return manager;
	}
}
