// Stand-in of the Permissions plug-in's user in one world: prints its groups when they change.
package com.nijiko.permissions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class User extends Entry {
	private final String world;
	final CopyOnWriteArrayList<Group> parents = new CopyOnWriteArrayList<>();

	User(String name, String world) {
		super(name);
		this.world = world;
	}

	/** A copy: callers remove parents while they go through it. */
	public List<Group> getParents() {
		return List.copyOf(parents);
	}

	public void addParent(Group group) {
		parents.addIfAbsent(group);
		System.out.println("Groups of " + getName() + " in " + world + ": " + parents);
	}

	public void removeParent(Group group) {
		parents.remove(group);
		System.out.println("Groups of " + getName() + " in " + world + ": " + parents);
	}
}
