// Stand-in of the Bukkit API's plug-in manager: the server's plug-ins, and player events handed to their listeners.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PluginManager {
	public final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Registration> registrations = new ArrayList<>();

	private record Registration(Event.Type type, PlayerListener listener, Plugin plugin) {
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, Plugin plugin) {
		registrations.add(new Registration(type, listener, plugin));
	}

	/** Hands the player's event to the listeners registered for its type, of enabled plug-ins only. */
	public void callEvent(Event.Type type, Player player) {
		for (Registration r : registrations) {
			if (r.type() != type || !r.plugin().isEnabled()) {
				continue;
			}
			if (type == Event.Type.PLAYER_JOIN) {
				r.listener().onPlayerJoin(new PlayerJoinEvent(player));
			} else {
				r.listener().onPlayerTeleport(new PlayerTeleportEvent(player));
			}
		}
	}
}
