// Stand-in of the Bukkit API's event types and priorities: only those Warrant registers.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_JOIN, PLAYER_TELEPORT
	}

	public enum Priority {
		Normal
	}
}
