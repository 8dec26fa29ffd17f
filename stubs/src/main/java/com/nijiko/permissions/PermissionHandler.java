// Stand-in of the Permissions plug-in's handler: a world's groups and their permission nodes come from
// <world>.yml in the plug-in's data folder (groups.NAME.permissions), its users are kept in memory.
package com.nijiko.permissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.config.Configuration;

public class PermissionHandler {
	private final File folder;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, Group> groups = new HashMap<>();

	public PermissionHandler(File folder) {
		this.folder = folder;
	}

	public boolean checkWorld(String world) {
		return new File(folder, world + ".yml").exists();
	}

	public User safeGetUser(String world, String name) {
		return users.computeIfAbsent(world + "/" + name, key -> new User(name, world));
	}

	public Group safeGetGroup(String world, String name) {
		return groups.computeIfAbsent(world + "/" + name, key -> {
			Configuration yml = new Configuration(new File(folder, world + ".yml"));
			yml.load();
			return new Group(name, yml.getStringList("groups." + name + ".permissions", List.of()));
		});
	}

	public Group getGroupObject(String world, String name) {
		return groups.get(world + "/" + name);
	}

	public boolean has(Player player, String permission) {
		for (Group group : safeGetUser(player.getWorld().getName(), player.getName()).parents) {
			if (group.permissions.contains(permission)) {
				return true;
			}
		}
		return false;
	}
}
