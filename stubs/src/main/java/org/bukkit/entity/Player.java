// Stand-in of the Bukkit API's player: prints what the player is sent and why the player is kicked.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.World;

public class Player {
	private final Server server;
	private final String name;
	private final boolean op;
	private World world;

	public Player(Server server, String name, World world, boolean op) {
		this.server = server;
		this.name = name;
		this.world = world;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public void teleport(World world) {
		this.world = world;
	}

	/** The kicked player leaves the server, on its main thread only. */
	public void kickPlayer(String message) {
		if (Thread.currentThread() != server.main) {
			throw new IllegalStateException("Asynchronous player kick");
		}
		System.out.println(name + " was kicked: " + message);
		server.players.remove(name);
	}

	public void sendMessage(String message) {
		System.out.println("To " + name + ": " + message);
	}

	public boolean isOp() {
		return op;
	}

	/** Without a permission plug-in of its own, the server answers by op status. */
	public boolean hasPermission(String permission) {
		return op;
	}
}
