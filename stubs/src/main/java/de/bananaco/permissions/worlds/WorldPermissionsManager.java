// Stand-in of bPermissions' manager: one permission set a world.
package de.bananaco.permissions.worlds;

import java.util.HashMap;
import java.util.Map;

import de.bananaco.permissions.interfaces.PermissionSet;

public class WorldPermissionsManager {
	private final Map<String, PermissionSet> sets = new HashMap<>();

	public PermissionSet getPermissionSet(String world) {
		return sets.computeIfAbsent(world, PermissionSet::new);
	}
}
