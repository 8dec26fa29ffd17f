// Stand-in of a PermissionsEx group and its permission nodes.
package ru.tehkode.permissions;

import java.util.List;

public class PermissionGroup {
	final String name;
	final List<String> permissions;

	PermissionGroup(String name, List<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}
}
