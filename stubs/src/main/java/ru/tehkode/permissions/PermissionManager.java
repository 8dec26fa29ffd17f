// Stand-in of PermissionsEx's manager: groups are those its file defines (groups.NAME.permissions), for all
// worlds; users are kept in memory.
package ru.tehkode.permissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.config.Configuration;

public class PermissionManager {
	private final Configuration yml;
	private final Map<String, PermissionUser> users = new HashMap<>();

	public PermissionManager(File file) {
		yml = new Configuration(file);
		yml.load();
	}

	public PermissionUser getUser(Player player) {
		return users.computeIfAbsent(player.getName(), PermissionUser::new);
	}

	/** Null for a group that the file does not define. */
	public PermissionGroup getGroup(String name) {
		List<String> permissions = yml.getStringList("groups." + name + ".permissions", null);
		return permissions == null ? null : new PermissionGroup(name, permissions);
	}

	public boolean has(Player player, String permission) {
		for (PermissionGroup group : getUser(player).groups.values()) {
			if (group.permissions.contains(permission)) {
				return true;
			}
		}
		return false;
	}
}
