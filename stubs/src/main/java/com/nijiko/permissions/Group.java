// Stand-in of the Permissions plug-in's group and its permission nodes.
package com.nijiko.permissions;

import java.util.List;

public class Group extends Entry {
	final List<String> permissions;

	Group(String name, List<String> permissions) {
		super(name);
		this.permissions = permissions;
	}
}
