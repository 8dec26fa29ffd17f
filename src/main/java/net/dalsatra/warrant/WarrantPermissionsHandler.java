/*
 * Picks one installed permissions plugin at startup and routes permission checks and group changes
 * to it. initialize records which plugin was found as a handler code and keeps its manager, so it
 * must run before the other methods, which all switch on that code. setGroup replaces a player's
 * groups with one group, while setAdditionalGroup adds one without removing others; both act in
 * the world the player is currently in.
 */
package net.dalsatra.warrant;

import com.nijiko.permissions.Entry;
import com.nijiko.permissions.Group;
import com.nijiko.permissions.User;

import de.bananaco.permissions.Permissions;
import de.bananaco.permissions.interfaces.PermissionSet;
import de.bananaco.permissions.worlds.WorldPermissionsManager;

import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class WarrantPermissionsHandler {
	/**
	 * Handler code: 0 none found, 1 Permissions of a major version other than 2, 2 Permissions
	 * major version 2, 3 PermissionsEx, 4 bPermissions.
	 */
	private static int handler;
	public static Plugin PermissionPlugin;
	private static Warrant plugin;
	private static PermissionManager pexmanager;
	private static WorldPermissionsManager bmanager;

	public static void initialize(Warrant instance) {
		plugin = instance;
		PluginManager pm = plugin.getServer().getPluginManager();
		
		Plugin permissions = pm.getPlugin("Permissions");
		Plugin pex = pm.getPlugin("PermissionsEx");
		Plugin bperms = pm.getPlugin("bPermissions");
		
		// Reset to 0 first, so when no plugin is found the plugin is disabled below and
		// permission() falls back to its default argument.
		handler = 0;
		
		// PermissionsEx is checked before bPermissions, and both before Permissions, so when
		// several are installed the earliest in this order wins.
		if (pex != null) {
			PermissionPlugin = pex;
			handler = 3;
			String version = pex.getDescription().getVersion();
			
			pexmanager = PermissionsEx.getPermissionManager();
			
			WarrantLogger.info("PermissionsEx version " + version + " loaded.");
		} else if (bperms != null) {
			PermissionPlugin = bperms;
			handler = 4;
			String version = bperms.getDescription().getVersion();
			
			bmanager = Permissions.getWorldPermissionsManager();
			
			WarrantLogger.info("bPermissions version " + version + " loaded.");
		} else if (permissions != null) {
			PermissionPlugin = permissions;
			// Only the first character of the version is kept, so 2.7.4 gives 2 and selects
			// handler 2; the log line then shows just that character.
			String version = permissions.getDescription().getVersion()
					.substring(0, 1);
			if ("2".equals(version)) {
				handler = 2;
				WarrantLogger.info("Phoenix permissions (damn that's old lol) version "
						+ version + " loaded.");
			} else {
				handler = 1;
				
				WarrantLogger.info("Permissions version " + version + " loaded.");
			}
		} else {
			WarrantLogger
					.error("Couldn't find any permissions plugins! Disabling...");
			plugin.getPluginLoader().disablePlugin(plugin);
		}
	}

	/**
	 * Answers whether the player holds the node through the selected plugin; defaultPerm is
	 * returned only for code 0 or an unknown code.
	 */
	public static boolean permission(Player player, String permission,
			boolean defaultPerm) {
		switch (handler) {
		case 0:
			return defaultPerm;
		case 1:
			return ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().has(player,
					permission);
		case 2:
			return ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().has(player,
					permission);
		case 3:
			return PermissionsEx.getPermissionManager().has(player, permission);
		case 4:
			// For bPermissions the check goes through Bukkit's own hasPermission rather than the
			// stored manager.
			return player.hasPermission(permission);
		default:
			return defaultPerm;
		}
	}

	/**
	 * A player is admin when they hold warrant.admin; with no permissions plugin, server operators
	 * count as admins.
	 */
	public static boolean isAdmin(Player player) {
		return permission(player, "warrant.admin", player.isOp());
	}

	/**
	 * Makes the given group the player's only group; code 0 or an unknown code leaves everything
	 * unchanged and logs nothing.
	 */
	public static void setGroup(Player player, String group) {
		// The player is looked up again by name on the server to find their world, so they must be
		// online when this runs.
		String world = plugin.getServer().getPlayer(player.getName())
				.getWorld().getName();

		switch (handler) {
		case 1:
			// A NoClassDefFoundError thrown anywhere in this block is caught after it and the case
			// ends without a log line.
			try {
				if (((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().checkWorld(world)) {
					try {
						User auxUser = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetUser(world, player.getName());
						Group auxGroup = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetGroup(world, group);
						
						// Every existing parent is removed, by looking its group up by name in the
						// same world, before the new group is added, leaving it as the only
						// parent.
						if (auxUser.getParents() != null) {
							for (Entry parentGroup : auxUser.getParents()) {
								auxUser.removeParent(((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().getGroupObject(world, parentGroup.getName()));
							}
						}
						auxUser.addParent(auxGroup);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					WarrantLogger.info("Set group of " + player.getName() + " to "
							   + group);
				} else {
					WarrantLogger.warning("The world "+ world +" may exist, but it has no Permissions loaded.");
				}
			}
			catch( java.lang.NoClassDefFoundError e)
			{
			}
			break;
		// Same steps as case 1, for major version 2.
		case 2:
			try {
				if (((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().checkWorld(world)) {
					try {
						User auxUser = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetUser(world, player.getName());
						Group auxGroup = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetGroup(world, group);
						
						if (auxUser.getParents() != null) {
							for (Entry parentGroup : auxUser.getParents()) {
								auxUser.removeParent(((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().getGroupObject(world, parentGroup.getName()));
							}
						}
						auxUser.addParent(auxGroup);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					WarrantLogger.info("Set group of " + player.getName() + " to "
							   + group);
			} else {
					WarrantLogger.warning("The world "+ world +" may exist, but it has no Permissions loaded.");
				}
			}
			catch( java.lang.NoClassDefFoundError e)
			{
			}
			break;
		case 3:
			try {
				PermissionUser usr = pexmanager.getUser(player);
				PermissionGroup grp = pexmanager.getGroup(group);
				// setGroups with a one-element array replaces all of the user's groups; if either
				// the user or the group is not found, only a warning is written.
				if (usr != null && grp != null) {
					usr.setGroups(new PermissionGroup[] { grp });
				} else {
					WarrantLogger.warning("Group " + group
							+ " doesn't exist!");
				}
				WarrantLogger.info("Set group of " + player.getName() + " to "
						   + group);
			}
			catch( java.lang.NoClassDefFoundError e)
			{
			}
			break;
		case 4:
			try{
				// bPermissions keeps groups per world, so the set for the player's current world
				// is edited.
				PermissionSet worldperms = bmanager.getPermissionSet(world);
				List<String> groups = worldperms.getGroups(player);
				Iterator<String> plrgrp = groups.iterator();
				if (!groups.isEmpty()) {
					// Nothing changes when the player already has exactly the target group.
					// Example: groups [guest, vip] with target member removes both, then adds
					// member; [member, vip] removes only vip and adds member again.
					if (!groups.get(0).equals(group) || groups.size() != 1) {
						while (plrgrp.hasNext()) {
							String nextgroup = plrgrp.next();
							if (!nextgroup.equals(group)){
								worldperms.removeGroup(player, nextgroup);
							}
						}
						worldperms.addGroup(player, group);
					}			
				} else {
					worldperms.addGroup(player, group);
				}
				WarrantLogger.info("Set group of " + player.getName() + " to "
						   + group);
			}
			catch( java.lang.NoClassDefFoundError e)
			{
			}
			break;
		default:
			return;
		}
	}

	/**
	 * Adds the group next to the player's current ones without removing any; like setGroup it
	 * first resolves the player's current world by name.
	 */
	public static void setAdditionalGroup(Player player, String group) {
		String world = plugin.getServer().getPlayer(player.getName())
				.getWorld().getName();

		switch (handler) {
		case 1:
			if (((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().checkWorld(world)) {
				try {
					User auxUser = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetUser(world, player.getName());
					Group auxGroup = ((com.nijikokun.bukkit.Permissions.Permissions) PermissionPlugin).getHandler().safeGetGroup(world, group);
					
					auxUser.addParent(auxGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
				WarrantLogger.info("Set additional group of " + player.getName() + " to "
						   + group);
			} else {
				WarrantLogger.warning("Error in the config! The world "+ world +" may exist, but it has no Permissions loaded.");
			}
			break;
		// Handler 2 adds nothing and only writes a warning.
		case 2:
			WarrantLogger.warning("Tried adding " + player.getName() + " to " + group + " but cannot set additional groups when using Phoenix Permissions");
			break;
		case 3:
			PermissionUser usr = pexmanager.getUser(player);
			PermissionGroup grp = pexmanager.getGroup(group);
			// The group is added only when both the user and the group are found.
			if (usr != null && grp != null) {
				usr.addGroup(grp);
			}
			WarrantLogger.info("Set additional group of " + player.getName() + " to "
					   + group);
			break;
		case 4:
			PermissionSet worldperms = bmanager.getPermissionSet(world);
			worldperms.addGroup(player, group);
			WarrantLogger.info("Set additional group of " + player.getName() + " to "
					   + group);
			break;
		default:
			return;
		}
	}

	/**
	 * Returns the group name unchanged; the player argument does not affect the result.
	 */
	public static String getGroupNameFormatted(Player player, String group) {
		return group;
	}

}
