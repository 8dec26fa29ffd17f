/*
 * Runs Warrant inside the stub server against a live local MySQL forum database. forum builds
 * three small tables once for all tests. Each test starts one or more servers in its temporary
 * folder and drives them with console lines. Standard output and error are captured into one
 * buffer, so each assertion counts how often a line appeared across every server started in that
 * test.
 */
package net.dalsatra.warrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs Warrant in the stand-in server against the forum database of the default config.yml. */
class WarrantTest {
	/**
	 * Each entry goes to Server.install. An entry without :VERSION gets version 1.0, and the two
	 * Permissions entries differ only in their version, which Warrant reports as version 3 and
	 * version 2.
	 */
	static final String[] PLUGINS = {"PermissionsEx", "bPermissions", "Permissions:3.1", "Permissions:2.7"};
	/**
	 * Kept so that release can restore the real console after capture has redirected it.
	 */
	static final PrintStream STDOUT = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	@TempDir
	File folder;
	Server server;

	/**
	 * Binds values as 1-based parameters on a fresh connection with fixed credentials. It returns
	 * the first column of the first row when the statement yields rows, and 0 otherwise, so a
	 * COUNT(*) query gives its count and DDL or an INSERT gives 0.
	 */
	static int sql(String statement, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/forum", "warrant", "warrant");
				PreparedStatement p = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				p.setObject(i + 1, values[i]);
			}
			// execute is true only for a result set, and the && keeps getResultSet from being read
			// for updates.
			return p.execute() && p.getResultSet().next() ? p.getResultSet().getInt(1) : 0;
		}
	}

	@BeforeAll
	static void forum() throws Exception {
		sql("DROP TABLE IF EXISTS users, user_groups, profiles");
		sql("CREATE TABLE users (id INT, username TEXT, group_id TEXT, additional_groups TEXT, banned BOOLEAN)");
		sql("CREATE TABLE user_groups (user_id INT, usergroup TEXT)");
		sql("CREATE TABLE profiles (user_id INT, minecraft_name TEXT)");
		String insert = "INSERT INTO users VALUES (?, ?, ?, ?, ?)";
		// alice has group 2 and additional group 3, bob is banned, and carl has group 1; dave has
		// no row. The expected output maps group 2 to member and 3 to vip.
		sql(insert, 1, "alice", "2", "3", false);
		sql(insert, 2, "bob", "2", null, true);
		sql(insert, 3, "carl", "1", null, false);
		sql("INSERT INTO user_groups VALUES (?, ?)", 1, "3");
		sql("INSERT INTO profiles VALUES (?, ?)", 1, "Alicraft");
	}

	@BeforeEach
	void capture() {
		System.setOut(new PrintStream(out, true));
		// Error output shares the buffer, so exceptions printed to it are caught by the
		// count("Exception") checks.
		System.setErr(System.out);
	}

	@AfterEach
	void release() {
		System.setOut(STDOUT);
		System.setErr(STDOUT);
	}

	/** Starts a server with Warrant and the permission stand-in; settings, if any, go into Warrant's config.yml. */
	void start(String permissions, Object... settings) throws Exception {
		File config = new File(folder, "plugins/Warrant/config.yml");
		// Settings are path/value pairs, for example "forum.use-boolean-ban", true. Without them
		// no file is written, and Warrant copies its own default on enable.
		if (settings.length > 0) {
			config.getParentFile().mkdirs();
			Files.copy(Warrant.class.getResourceAsStream("/config.yml"), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			WarrantYml yml = new WarrantYml(config);
			yml.load();
			for (int i = 0; i < settings.length; i += 2) {
				yml.write((String) settings[i], settings[i + 1]);
			}
		}
		for (String file : new String[] {"PermissionsEx/permissions.yml", "Permissions/world.yml"}) {
			File groups = new File(folder, "plugins/" + file);
			groups.getParentFile().mkdirs();
			// member carries warrant.admin, which isAdminAsksThePermissionPluginOrOpStatus relies
			// on. The Permissions stub reads world.yml for the world named world, and no
			// nether.yml exists.
			Files.writeString(groups.toPath(), "groups: {default: {permissions: []}, member: {permissions: [warrant.admin]}, vip: {permissions: []}}");
		}
		server = new Server(folder);
		if (permissions != null) {
			server.install(permissions);
		}
		server.load(Warrant.class.getClassLoader());
		server.enable();
	}

	int count(String text) {
		// text is a regex, hence the escaped brackets. A limit of -1 keeps trailing empty parts,
		// so a match at the very end still counts: splitting "a x b x" on "x" gives 3 parts, which
		// is 2 matches.
		return out.toString().split(text, -1).length - 1;
	}

	@Test
	void enableFindsThePermissionPluginOrDisablesWarrant() throws Exception {
		for (String permissions : PLUGINS) {
			start(permissions);
		}
		assertTrue(new File(folder, "plugins/Warrant/config.yml").exists());
		assertEquals(1, count("\\[Warrant 1.0\\] PermissionsEx version 1.0 loaded."));
		assertEquals(1, count("bPermissions version 1.0 loaded."));
		assertEquals(1, count("\\] Permissions version 3 loaded."));
		assertEquals(1, count("Phoenix permissions \\(damn that's old lol\\) version 2 loaded."));
		// Without a permission plugin Warrant disables itself, and callEvent skips disabled
		// plugins, so the join produces no "Checking group".
		start(null);
		server.command("join alice");
		assertEquals(1, count("Couldn't find any permissions plugins! Disabling..."));
		assertEquals(0, count("Checking group"));
	}

	@Test
	void joinSetsExactlyTheMappedRank() throws Exception {
		for (String permissions : PLUGINS) {
			start(permissions);
			server.command("join alice");
			sql("UPDATE users SET group_id = ? WHERE username = ?", "3", "alice");
			server.command("join alice");
			// Restores alice's group for the next plugin and for later tests, which share the
			// database.
			sql("UPDATE users SET group_id = ? WHERE username = ?", "2", "alice");
		}
		assertEquals(4, count("Set group of alice to member"));
		assertEquals(4, count("To alice: \u00a7aYou've been set to the member\u00a7a group"));
		// The optional " in world" covers plugins that print per world. The line ending right
		// after [vip] shows that member was removed rather than kept beside it.
		assertEquals(4, count("alice( in world)?: \\[vip\\]\n"));
		assertEquals(0, count("Exception"));
	}

	@Test
	void joinKicksBannedAndNotWhitelistedPlayersAndFallsBackToTheDefaultGroup() throws Exception {
		start("PermissionsEx", "forum.use-boolean-ban", true);
		server.command("join bob");
		server.command("join carl");
		server.command("join dave");
		start("PermissionsEx", "whitelist-default", false);
		server.command("join dave");
		assertEquals(1, count("bob was kicked: You are banned on the forum."));
		assertEquals(1, count("carl was kicked: You are not whitelisted on this server."));
		assertEquals(2, count("dave has not registered and belongs to default group"));
		assertEquals(1, count("Groups of dave: \\[default\\]"));
		assertEquals(1, count("dave was kicked: You are not whitelisted on this server."));
		assertEquals(0, count("Exception"));
		// Checks that the joins leave no idle connection of the warrant user. The helper's own
		// connection is running this query, so it is not idle.
		assertEquals(0, sql("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ? AND COMMAND = ?", "warrant", "Sleep"));
	}

	@Test
	void joinReportsDatabaseErrors() throws Exception {
		start("PermissionsEx", "mysql.password", "wrong");
		server.command("join alice");
		assertEquals(1, count("\\[Warrant 1.0 SQL\\] Couldn't connect to forum on localhost:3306: Access denied"));
	}

	@Test
	void joinAddsAdditionalGroups() throws Exception {
		start("PermissionsEx", "forum.use-additional-groups", true);
		server.command("join alice");
		start("Permissions:2.7", "forum.use-additional-groups", true);
		server.command("join alice");
		assertEquals(1, count("Groups of alice: \\[member, vip\\]"));
		assertTrue(count("You've been added to the vip\u00a7a group too") > 0);
		assertEquals(1, count("cannot set additional groups when using Phoenix Permissions"));
	}

	@Test
	void joinFindsTheGroupInTheGroupTableAndTheNameInTheProfileTable() throws Exception {
		// With the group table, alice's group comes from user_groups (3, so vip). With multitable,
		// the name Alicraft leads through profiles to user 1, whose group_id 2 gives member.
		start("PermissionsEx", "forum.use-group-table", true, "forum.usertable.group-field", "usergroup");
		server.command("join alice");
		start("PermissionsEx", "forum.multitable", true);
		server.command("join Alicraft");
		assertEquals(1, count("Groups of alice: \\[vip\\]"));
		assertEquals(1, count("Groups of Alicraft: \\[member\\]"));
	}

	@Test
	void teleportSyncsInTheNewWorld() throws Exception {
		for (String permissions : new String[] {"bPermissions", "Permissions:3.1"}) {
			start(permissions);
			server.command("join alice");
			server.command("teleport alice nether");
		}
		assertEquals(1, count("Groups of alice in nether: \\[member\\]"));
		assertEquals(1, count("The world nether may exist, but it has no Permissions loaded."));
	}

	@Test
	void isAdminAsksThePermissionPluginOrOpStatus() throws Exception {
		// dave is op, and alice is a member holding warrant.admin. Under PermissionsEx only alice
		// counts as admin; under bPermissions the check falls to the server's op status, so only
		// dave does.
		Files.writeString(new File(folder, "ops.txt").toPath(), "dave\n");
		for (String permissions : new String[] {"PermissionsEx", "bPermissions"}) {
			start(permissions);
			server.command("join alice");
			server.command("join dave");
			boolean pex = permissions.equals("PermissionsEx");
			assertEquals(pex, WarrantPermissionsHandler.isAdmin(server.getPlayer("alice")));
			assertEquals(!pex, WarrantPermissionsHandler.isAdmin(server.getPlayer("dave")));
		}
	}

	@Test
	void ymlWritesAValueAndReadsARankUnderADottedGroup() throws Exception {
		File file = new File(folder, "test.yml");
		Files.writeString(file.toPath(), "groups: {v1.5: {rank: vip}}");
		WarrantYml yml = new WarrantYml(file);
		yml.load();
		yml.write("default-group", "guest");
		// A fresh instance proves the write reached the file and was not only kept in memory.
		yml = new WarrantYml(file);
		yml.load();
		assertEquals("guest", yml.readString("default-group"));
		// TEARMEHERE stands where a level break is meant, so the dot inside v1.5 stays part of the
		// key.
		assertEquals("vip", yml.getDotEscapedString("groupsTEARMEHEREv1.5TEARMEHERErank"));
	}
}
