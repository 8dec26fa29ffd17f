// Stand-in of the Permissions plug-in's named entry, a user or a group.
package com.nijiko.permissions;

public abstract class Entry {
	private final String name;

	Entry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
