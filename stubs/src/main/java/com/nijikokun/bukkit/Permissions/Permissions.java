// Stand-in of the Permissions plug-in (2.x and 3.x alike; its version is its description's).
package com.nijikokun.bukkit.Permissions;

import com.nijiko.permissions.PermissionHandler;

import org.bukkit.plugin.java.JavaPlugin;

public class Permissions extends JavaPlugin {
	private PermissionHandler handler;

	@Override
	public void onEnable() {
		handler = new PermissionHandler(getDataFolder());
	}

	public PermissionHandler getHandler() {
		return handler;
	}
}
