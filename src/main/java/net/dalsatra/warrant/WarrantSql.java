/*
 * Keeps one JDBC connection to the forum's MySQL database: initialize opens it, sqlQuery runs
 * queries on it and close releases it. A failed connect is only logged and leaves the connection
 * null, so sqlQuery then throws an SQLException rather than failing on a null connection.
 */
package net.dalsatra.warrant;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WarrantSql {
	private final String host;
	private final String database;
	private final String user;
	private final String password;
	private Connection connection;

	/** host is host:port of the forum's MySQL server. */
	public WarrantSql(String host, String database, String user, String password) {
		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;
	}

	public void initialize() {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password);
			WarrantLogger.mysqlInfo("Connected to " + database + " on " + host);
		} catch (SQLException e) {
			WarrantLogger.mysqlError("Couldn't connect to " + database + " on " + host + ": " + e.getMessage());
		}
	}

	public ResultSet sqlQuery(String query)
			throws MalformedURLException, InstantiationException, IllegalAccessException, SQLException {
		if (connection == null) {
			throw new SQLException("Not connected to the forum database");
		}
		return connection.createStatement().executeQuery(query);
	}

	public void close() {
		try {
			// Closing an instance that never connected does nothing.
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			WarrantLogger.mysqlWarning("Couldn't close the connection: " + e.getMessage());
		}
	}
}
