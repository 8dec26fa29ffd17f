// Stand-in of bPermissions' permission set of one world: its users' groups, printed when they change.
package de.bananaco.permissions.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class PermissionSet {
	private final String world;
	private final Map<String, CopyOnWriteArrayList<String>> groups = new HashMap<>();

	public PermissionSet(String world) {
		this.world = world;
	}

	/** A copy: callers remove groups while they go through it. */
	public List<String> getGroups(Player player) {
		return List.copyOf(groups(player));
	}

	public void addGroup(Player player, String group) {
		groups(player).addIfAbsent(group);
		System.out.println("Groups of " + player.getName() + " in " + world + ": " + groups(player));
	}

	public void removeGroup(Player player, String group) {
		groups(player).remove(group);
		System.out.println("Groups of " + player.getName() + " in " + world + ": " + groups(player));
	}

	private CopyOnWriteArrayList<String> groups(Player player) {
		return groups.computeIfAbsent(player.getName(), name -> new CopyOnWriteArrayList<>());
	}
}
