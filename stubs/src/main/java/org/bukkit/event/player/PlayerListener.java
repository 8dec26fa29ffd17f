// Stand-in of the Bukkit API's player listener: a plug-in overrides the events it handles.
package org.bukkit.event.player;

public class PlayerListener {
	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerTeleport(PlayerTeleportEvent event) {
	}
}
