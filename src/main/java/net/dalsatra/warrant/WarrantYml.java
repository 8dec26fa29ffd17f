/*
 * Configuration file wrapper that adds read helpers with fixed defaults and a path lookup that
 * accepts keys containing dots. write sets a value and saves the file at once, so every call
 * rewrites it.
 */
package net.dalsatra.warrant;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.util.config.Configuration;

public class WarrantYml extends Configuration{

    public WarrantYml(File file) {
        super(file);
    }    
    
    public void write(String root, Object value) {
        this.setProperty(root, value);
        this.save();
    }
    
    /**
     * Missing booleans read as true, which the whitelist checks rely on.
     */
    public Boolean readBoolean(String root) {
        return getBoolean(root, true);
    }
    
    public Double readDouble(String root) {
        return getDouble(root, 0.0);
    }
    
    public List<Object> readList(String root) {
        return getList(root);
    }
    
    public List<String> readStringList(String root, List<String> def) {
        return getStringList(root, def);
    }
    
    public List<String> readKeyList(String root) {
        return getKeys(root);
    }
    
    public String readString(String root){
        return getString(root);
    }
    
    /**
     * Returns the value at a path whose parts are separated by TEARMEHERE instead of dots,
     * so that keys may contain dots.
     */
    public Object getDotEscapedProperty(String path) {
        // Without the separator the whole path is used as one top-level key, not split on dots.
        if (!path.contains("TEARMEHERE")) {
            return root.get(path);
        } else {
            // Example: groupsTEARMEHERELv.2TEARMEHERErank gives groups, Lv.2, rank; each part
            // walks one map deeper, and the value of the last part is returned.
            String[] parts = path.split("TEARMEHERE");
            Object o;
            Map<String, Object> node = root;
            for (int i = 0; i < parts.length; i++) {
                o = node.get(parts[i]);
                if (o == null) {
                    return null;
                }
                if (i == parts.length -1) {
                    return o;
                }
                try {
                    // A value that is not a map partway along the path makes the lookup return
                    // null.
                    node = (Map) o;
                } catch (ClassCastException e){
                    return null;
                }
            }
        }
        return null;
    }
    
    /**
     * Like getDotEscapedProperty, but returns the value toString'd.
     */
    public String getDotEscapedString(String path) {
        Object o = getDotEscapedProperty(path);
        if (o == null) {
            return null;
        }
        return o.toString();
    }
 
}
