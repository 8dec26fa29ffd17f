// Stand-in of the Bukkit API's chat colours: the one Warrant uses, as its colour code.
package org.bukkit;

public class ChatColor {
	public static final String GREEN = "\u00a7a";
}
