/*
 * Decides, for one player, which permission groups they get from their record in a forum database,
 * or whether they are kicked. run builds a SELECT from config paths, reads the first matching row,
 * kicks banned or non-whitelisted members, maps the forum group to a server group through the
 * groups section of the config, then adds any additional groups. Players with no row or no mapping
 * go through putInDefault. A fresh database connection is opened on each run and closed when it
 * finishes.
 */
package net.dalsatra.warrant;

import java.net.MalformedURLException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarrantProcess implements Runnable {
    private Player warrantee;
    /**
     * Created and opened in run and closed in its finally block; null until run starts.
     */
    private WarrantSql sql;
    /**
     * Shared config from Warrant, read once at construction.
     */
    private WarrantYml config;
    
    public WarrantProcess(Player player) {
        warrantee = player;
        config = Warrant.getConfig();  
    }
    
    /**
     * Fallback for unregistered or unmapped players: readBoolean treats a missing
     * whitelist-default as true, so only an explicit false kicks; otherwise the player is set to
     * default-group.
     */
    private void putInDefault(){
    	Boolean whiteListDefault = config.readBoolean("whitelist-default");
    	if (whiteListDefault == false) {
            warrantee.kickPlayer(config.readString("kick-message"));
            WarrantLogger.info(warrantee.getName() + " was kicked for not being whitelisted");
            return;
    	}
        WarrantPermissionsHandler.setGroup(warrantee, config.readString("default-group"));
    }
        
    /**
     * Runs on the server's main thread because the listener schedules it as a synchronous task, so
     * the database query happens there too.
     */
    @Override
    public void run() {
        WarrantLogger.info("Checking group for " + warrantee.getName());
        sql = new WarrantSql(Warrant.getSqlhost() + ":" + Warrant.getSqlport(), Warrant.getSqldb(), Warrant.getSqluser(), Warrant.getSqlpass());
        sql.initialize();
            try {
                // Escape the player name before putting it into the query
                String playerName = warrantee.getName().replace("\\", "\\\\").replace("'", "\\'");
                
                // Build the query
                String query = "SELECT " + config.getString("forum.usertable.group-field");
                
                // Example: with group-field usergroup, table users, username-field name and no
                // options on, player Bob gives SELECT usergroup FROM users WHERE name = 'Bob'.
                if (config.getBoolean("forum.use-additional-groups", false)) 
                    query += ", " + config.getString("forum.usertable.additional-groups-field");
                
                if (config.getBoolean("forum.use-boolean-ban", false)) 
                    query += ", " + config.getString("forum.usertable.banned-field");
                
                query += " FROM " + config.getString("forum.usertable.name");
                
                // With a group table, the user table is joined to it on the two key fields, and
                // the group name is later read from the group table instead.
                if (config.getBoolean("forum.use-group-table", false)) 
                    query += " INNER JOIN " + config.getString("forum.grouptable.name") + " ON (" + 
                        config.getString("forum.usertable.name") + "." + config.getString("forum.usertable.key-field") + " = " + 
                        config.getString("forum.grouptable.name") + "." + config.getString("forum.grouptable.key-field") + ")";
                        
                // In multitable mode the name match moves into the profile table join on its
                // minecraft-name field, and no WHERE clause is added.
                if (config.getBoolean("forum.multitable", false)) 
                    query += " INNER JOIN " + config.getString("forum.profiletable.name") + " ON (" + 
                        config.getString("forum.usertable.name") + "." + config.getString("forum.usertable.key-field") + " = " + 
                        config.getString("forum.profiletable.name") + "." + config.getString("forum.profiletable.key-field") + " AND " + 
                        config.getString("forum.profiletable.minecraft-name-field") + " = '" + playerName + "')";
                else
                    query += " WHERE " + config.getString("forum.usertable.username-field") + " = '" + playerName + "'";
                        
                // Only the first row of the result is used; any further matches are ignored.
                ResultSet rs = sql.sqlQuery(query);
                
                // Test to see if we should continue to group finding or, instead, should kick them
                if (rs.next()) {
                
                // Kick if the user is banned, checked first because otherwise there's no point
                    Boolean banning = config.getBoolean("forum.use-boolean-ban", false);
                    if (banning){
                        // The banned column is read by its bare field name, while the group
                        // columns below are read qualified with their table name.
                        Boolean banned = rs.getBoolean(config.getString("forum.usertable.banned-field"));
                        
                        if (banned) {
                            warrantee.kickPlayer(config.readString("banned-message"));
                            WarrantLogger.info(warrantee.getName() + " was kicked for being banned on the forum");
                            return;
                        }
                    }
                    
                // Fetch the user's group out of the recordset.
                
                    String sqlGroup;
                    
                // Determine if using a usertable-joined group or looking on the grouptable
                
                    if (!config.getBoolean("forum.use-group-table", false))
                        sqlGroup = rs.getString(config.getString("forum.usertable.name") + '.' + 
                            config.getString("forum.usertable.group-field"));
                    else
                        sqlGroup = rs.getString(config.getString("forum.grouptable.name") + '.' + 
                            config.getString("forum.grouptable.group-field"));
    
                // Kick if they're not whitelisted
                    Boolean whitelisted = config.readBoolean("groups." + sqlGroup + ".whitelisted");
                    
                    // readBoolean returns true when the key is missing, so a forum group with no
                    // groups entry, or with no whitelisted key, is let in.
                    if (!whitelisted) {
                        warrantee.kickPlayer(config.readString("kick-message"));
                        WarrantLogger.info(warrantee.getName() + " was kicked for not being whitelisted");
                        return;
                    }
                        
                    // Path parts are joined with TEARMEHERE rather than dots, so a forum group
                    // name containing a dot, such as Lv.2, still resolves as one key under groups.
                    if (config.getDotEscapedString("groups" + "TEARMEHERE" + sqlGroup + "TEARMEHERE" + "rank") != null) {
                        String bukkitGroup = config.getDotEscapedString("groups" + "TEARMEHERE" + sqlGroup + "TEARMEHERE" + "rank");
                        // setGroup replaces existing groups, so it has to run before the
                        // additional groups below are added, or it would remove them.
                        WarrantPermissionsHandler.setGroup(warrantee, bukkitGroup);
                        WarrantLogger.info(warrantee.getName() + " set to " + bukkitGroup + " from forum group " + sqlGroup);
                        
                        // GROUP ON LOGIN
                        if (config.getBoolean("notify-group-on-login", true)) {
                            String groupNameFormatted = WarrantPermissionsHandler.getGroupNameFormatted(warrantee, bukkitGroup);            
                            warrantee.sendMessage(ChatColor.GREEN + "You've been set to the " + groupNameFormatted + ChatColor.GREEN + " group");
                        }
                        
                        if (config.getBoolean("forum.use-additional-groups", false)) {
                            String addGroupsField = rs.getString(config.getString("forum.usertable.name") + '.' + 
                                config.getString("forum.usertable.additional-groups-field"));
                            // A NULL column leaves the player with only the main group.
                            if (addGroupsField != null) {
                                // The field holds comma-separated forum groups; 3,7 yields 3 and
                                // 7, and no spaces are trimmed, so 3, 7 yields 3 and " 7".
                                String addGroups[] = addGroupsField.split(",");
                                for (String addGroup : addGroups) {
                                    // Here the path is dot-separated, so each name is split on its
                                    // dots as ordinary config path segments.
                                    if (config.readString("groups." + addGroup + ".rank") != null) {
                                        String bukkitAdditionalGroup = config.readString("groups." + addGroup + ".rank");
                                        WarrantPermissionsHandler.setAdditionalGroup(warrantee, bukkitAdditionalGroup);
                                        // GROUP ON LOGIN
                                        if (config.getBoolean("notify-group-on-login", true)) {
                                            String groupNameFormatted = WarrantPermissionsHandler.getGroupNameFormatted(warrantee, bukkitAdditionalGroup);
                                            warrantee.sendMessage(ChatColor.GREEN + "You've been added to the " + groupNameFormatted + ChatColor.GREEN + " group too");            
                                        }
                                    } else {
                                        WarrantLogger.info("No Permissions group is found for forum additional group '" + addGroup + "'");
                                    }
                                }
                            }
                        }
                    } else {
                        // A forum group with no rank mapping is handled like an unregistered
                        // player.
                        WarrantLogger.info("No Permissions group is found for forum group '" + sqlGroup + "'");
                        putInDefault();
                    }
                } else {
                    WarrantLogger.info(warrantee.getName() + " has not registered and belongs to default group");
                    putInDefault();
                }
                    } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection on every exit from the try, including the early returns
                // after a kick.
                sql.close();
            }
    }
}
