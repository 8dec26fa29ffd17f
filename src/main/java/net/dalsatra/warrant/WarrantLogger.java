/*
 * Static logging helper that stamps every message with a bracketed plugin name and version, or
 * with a separate SQL-tagged prefix for the mysql methods. initialize must run before any other
 * call, since every method uses the Logger and prefixes it stores.
 */
package net.dalsatra.warrant;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WarrantLogger {
	private static Logger log;
	private static String prefix;
	private static String mysqlPrefix;
	public static void initialize(Logger newLog){
		log = newLog;
		prefix = "[" + Warrant.getName() + " " + Warrant.getVersion() + "] ";
		mysqlPrefix = "[" + Warrant.getName() + " " + Warrant.getVersion() + " SQL] ";
	}
	public static Logger getLog(){
		return log;
	}
	public static String getPrefix(){
		return prefix;
	}
	/**
	 * Changes only the general prefix; the SQL prefix built in initialize is left as it was.
	 */
	public static void setPrefix(String prefix){
		WarrantLogger.prefix = prefix;
	}
	public static void info(String message){
		log.info(prefix + message);
	}
	public static void error(String message){
		log.severe(prefix + message);
	}
	public static void warning(String message){
		log.warning(prefix + message);
	}
	public static void config(String message){
		log.config(prefix + message);
	}
	public static void log(Level level,String message){
		log.log(level,prefix + message);
	}
	public static void mysqlInfo(String message){
		log.info(mysqlPrefix+ message);
	}
	public static void mysqlError(String message){
		log.severe(mysqlPrefix + message);
	}
	public static void mysqlWarning(String message){
		log.warning(mysqlPrefix + message);
	}
}
