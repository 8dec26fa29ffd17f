// Stand-in of a PermissionsEx user: prints its groups when they change.
package ru.tehkode.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionUser {
	private final String name;
	final Map<String, PermissionGroup> groups = new LinkedHashMap<>();

	PermissionUser(String name) {
		this.name = name;
	}

	/**
	 * Unlike PermissionsEx, which saves group changes to its permissions backend, this stub never
	 * saves them.
	 */
	public void setGroups(PermissionGroup[] groups) {
		this.groups.clear();
		for (PermissionGroup group : groups) {
			this.groups.put(group.name, group);
		}
		System.out.println("Groups of " + name + ": " + this.groups.keySet());
	}

	public void addGroup(PermissionGroup group) {
		groups.put(group.name, group);
		System.out.println("Groups of " + name + ": " + groups.keySet());
	}
}
