package net.dalsatra.warrant;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class WarrantListener extends PlayerListener {
	
    public void onPlayerJoin(PlayerJoinEvent event) {
        new Thread(new WarrantProcess(event.getPlayer())).start();
    }

    public void onPlayerTeleport(PlayerTeleportEvent event) {
        new Thread(new WarrantProcess(event.getPlayer())).start();
    }
}
