/*
 * Checks that each GameDBConn call returns a fixed fallback value, or returns quietly, when the
 * database cannot be reached or its statements fail. conn builds the pool from the user and
 * password in conf/gamedb.properties, and both tests hand their connection to assertFallbacks,
 * which makes every call and checks its result.
 */
package com.d2.db.serv.gamedb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.d2.db.core.DbConnPool;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** GameDBConn's fallback values when the database or a statement fails. */
class GameDBConnTest {

	static GameDBConn conn(String url) throws Exception {
		Properties p = new Properties();
		p.load(new FileInputStream("conf/gamedb.properties"));
		// A null url keeps the configured URL but sets currentSchema to a schema that does not
		// exist, so the server answers while the statements fail.
		return new GameDBConn(new DbConnPool(url == null ? p.getProperty("gamedb.DBURL") + "?currentSchema=no_such_schema" : url,
				p.getProperty("gamedb.DBUSER"), p.getProperty("gamedb.DBPASSWORD")));
	}

	static void assertFallbacks(GameDBConn c) {
		assertNull(c.clientLogin("a"));
		assertArrayEquals(new int[3], c.GetGmLevel("a"));
		assertEquals(0, c.getRoleCount("a"));
		// The fallbacks differ by call: -1 here, 0 for getRoleCount, 1 for GetOtherKeyCount and an
		// empty string for getNameServerId.
		assertEquals(-1, c.getAllRoleCount());
		assertEquals("", c.getNameServerId("n"));
		assertFalse(c.checkName("n"));
		assertFalse(c.createRole("n", "a", "u", new byte[1]));
		assertNull(c.readRoleAccount("a", new Object[9]));
		assertNull(c.getKeyValue("k"));
		assertEquals(1, c.GetOtherKeyCount("k"));
		assertEquals(0, c.GetAccountPurse("a"));
		assertNull(c.GetGift("a"));
		// These last three calls return nothing; they pass as long as they throw nothing.
		c.saveRoleInfo("n", "s", 0, 0, 0, null, null, 0, "a", 0);
		c.DelGift("a", 1);
		c.savePlayerLog("n", "u", 1, "f", "1", "2", "3", "4", "note", "1");
	}

	@Test
	void unreachableDatabaseGivesFallbackValues() throws Exception {
		// Port 1 on loopback refuses the connection, and connectTimeout=2 bounds the wait at two
		// seconds.
		assertFallbacks(conn("jdbc:postgresql://127.0.0.1:1/gamedb?connectTimeout=2"));
	}

	@Test
	void failingStatementsGiveFallbackValues() throws Exception {
		assertFallbacks(conn(null));
	}
}
