/*
 * Reacts to each player join and teleport by scheduling a WarrantProcess for that player as a
 * delayed task on the server's main thread, where the forum lookup and group assignment then run.
 */
package net.dalsatra.warrant;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class WarrantListener extends PlayerListener {
	private final Warrant plugin;

	public WarrantListener(Warrant plugin) {
		this.plugin = plugin;
	}
	
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new WarrantProcess(event.getPlayer()));
    }

    public void onPlayerTeleport(PlayerTeleportEvent event) {
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new WarrantProcess(event.getPlayer()));
    }
}
