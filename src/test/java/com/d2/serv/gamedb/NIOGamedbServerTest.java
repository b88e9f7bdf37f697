/*
 * Starts an NIOGamedbServer in this JVM on a system-chosen port with the database settings of
 * conf/gamedb.properties, and talks to it over one shared socket, one framed request at a time.
 * Each request body starts with an increasing request ID. ask checks that the reply echoes the
 * type and that ID, then hands back the reader. Some checks compare replies with direct JDBC
 * queries. Each test gets a fresh suffix from System.nanoTime for its names, accounts and keys.
 */
package com.d2.serv.gamedb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.d2.serv.ServerPublic.GameDBMsgType;
import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

import java.io.FileInputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives a running NIOGamedbServer over its socket against the PostgreSQL of .ci/postgres.sh. */
class NIOGamedbServerTest {
	static Properties props = new Properties();
	static NIOGamedbServer server;
	static Socket sock;
	/**
	 * Shared by all tests: send pre-increments it and ask expects it back, so requests must not
	 * overlap on the socket.
	 */
	static int reqId;
	/**
	 * Base-36 suffix of System.nanoTime. JUnit creates a new instance per test, so each test
	 * builds its own names from it.
	 */
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		props.load(new FileInputStream("conf/gamedb.properties"));
		// Port 0 lets the system pick a free port, which GetPort reports for the socket below.
		props.setProperty("gamedb.PORT", "0");
		server = new NIOGamedbServer(props);
		// Run serves on its own thread so the test thread can connect and send.
		new Thread(server::Run).start();
		sock = new Socket("127.0.0.1", server.GetPort());
	}

	@AfterAll
	static void stop() throws Exception {
		sock.close();
		server.Close();
	}

	/** one request (args: Integer = int, String = str) and its reply, positioned after the reqId */
	static RecvMsg ask(int type, Object... args) throws Exception {
		send(type, args);
		// ReadFrame reads one whole reply. The type and reqId checks catch a reply that belongs to
		// a different request.
		RecvMsg r = PubDataMsgType.ReadFrame(sock.getInputStream());
		assertEquals(type, r.GetType());
		assertEquals(reqId, r.GetInt());
		return r;
	}

	static void send(int type, Object... args) throws Exception {
		SendMsg sm = new SendMsg(64);
		// The request ID is always the first field, and ask reads it back as the reply's first
		// int.
		sm.AddInt(++reqId);
		for (Object a : args) {
			// Integers are written as ints; any other argument is cast to String, so other types
			// throw ClassCastException.
			if (a instanceof Integer)
				sm.AddInt((Integer) a);
			else
				sm.AddString((String) a);
		}
		sm.SetType(type);
		PubDataMsgType.WriteFrame(sock.getOutputStream(), sm);
	}

	/**
	 * Opens a new connection per call and joins columns with '|'. Nothing separates rows, so it
	 * suits single-row results. giftQueryAndDelete also uses it for an INSERT.
	 */
	static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(props.getProperty("gamedb.DBURL"),
				props.getProperty("gamedb.DBUSER"), props.getProperty("gamedb.DBPASSWORD"));
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i == 1 ? "" : "|").append(rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void loginCreatesAccountAndReportsGmLevel() throws Exception {
		// A first login replies 0. The second login replies 1 with the account name, showing that
		// the first one created the account.
		assertEquals(0, ask(GameDBMsgType.CLIENT_LOGIN, "a" + u).GetInt());
		RecvMsg r = ask(GameDBMsgType.GET_GM_LEVEL, "a" + u);
		assertArrayEquals(new int[] { 0, 0, 0 }, new int[] { r.GetInt(), r.GetInt(), r.GetInt() });
		r = ask(GameDBMsgType.CLIENT_LOGIN, "a" + u);
		assertEquals(1, r.GetInt());
		assertEquals("a" + u, r.GetString());
	}

	@Test
	void createRoleOncePerAccountAndName() throws Exception {
		assertEquals(1, ask(GameDBMsgType.CHECK_NAME, "n" + u).GetInt());
		String model = Base64.getEncoder().encodeToString(new byte[] { 1, 0, 2 });
		assertEquals(1, ask(GameDBMsgType.CREATE_ROLE, "n" + u, "a" + u, "uid" + u, 3, model).GetInt());
		// A second role on the same account and the same name on another account are both refused
		// with 0.
		assertEquals(0, ask(GameDBMsgType.CREATE_ROLE, "m" + u, "a" + u, "uid", 3, model).GetInt());
		assertEquals(0, ask(GameDBMsgType.CREATE_ROLE, "n" + u, "b" + u, "uid", 3, model).GetInt());
		assertEquals(0, ask(GameDBMsgType.CHECK_NAME, "n" + u).GetInt());
		assertEquals(1, ask(GameDBMsgType.GET_ROLE_COUNT, "a" + u).GetInt());
		// The total role count must match the game_role row count read directly.
		assertEquals(Integer.parseInt(query("SELECT COUNT(*) FROM game_role")),
				ask(GameDBMsgType.GET_ALL_ROLE_COUNT).GetInt());
	}

	@Test
	void saveAndReadRole() throws Exception {
		ask(GameDBMsgType.CREATE_ROLE, "n" + u, "a" + u, "uid" + u, 1, "BQ==");
		ask(GameDBMsgType.GET_GM_LEVEL, "a" + u);
		// The role values come back by READ_ROLE_ACCOUNT in another order: s2, the three numeric
		// strings, 2 and BwA=, 1234, then one unchecked string, then 3 and AQID. The final 7
		// returns as GET_GM_LEVEL's second int.
		ask(GameDBMsgType.SAVE_ROLE, "n" + u, "s2", "1.5", "2.0", "-3.25", 2, "BwA=", 3, "AQID", "1234", "a" + u, 7);
		RecvMsg r = ask(GameDBMsgType.READ_ROLE_ACCOUNT, "a" + u);
		assertEquals(1, r.GetInt());
		String got = r.GetString() + " " + r.GetString() + " " + r.GetString() + " " + r.GetString() + " "
				+ r.GetString() + " " + r.GetString() + " " + r.GetInt() + " " + r.GetString() + " " + r.GetString();
		assertEquals("n" + u + " uid" + u + " s2 1.5 2.0 -3.25 2 BwA= 1234", got);
		// Read only to advance past one field to the int 3.
		r.GetString();
		assertEquals(3, r.GetInt());
		assertEquals("AQID", r.GetString());
		r = ask(GameDBMsgType.READ_ROLE_NAME, "n" + u);
		assertEquals(1, r.GetInt());
		assertEquals("a" + u, r.GetString());
		assertEquals("s2", ask(GameDBMsgType.GET_NAME_SERVERID, "n" + u).GetString());
		r = ask(GameDBMsgType.GET_GM_LEVEL, "a" + u);
		assertEquals("0 7", r.GetInt() + " " + r.GetInt());
		assertEquals(0, ask(GameDBMsgType.READ_ROLE_ACCOUNT, "x" + u).GetInt());
	}

	@Test
	void deleteRoleKeepsNameTaken() throws Exception {
		ask(GameDBMsgType.CREATE_ROLE, "n" + u, "a" + u, "uid" + u, -1, "");
		// Saving to the deletion table replies 1. After DEL_ROLE the account has no role, but
		// CHECK_NAME still replies 0 for the name.
		assertEquals(1, ask(GameDBMsgType.SAVE_TO_DEL_ROLE, "n" + u, "uid" + u, "a" + u, "s1", "0.0", "0.0", "0.0",
				1, "CQ==", -1, "", "5", "86400000").GetInt());
		ask(GameDBMsgType.DEL_ROLE, "n" + u);
		assertEquals(0, ask(GameDBMsgType.GET_ROLE_COUNT, "a" + u).GetInt());
		assertEquals(0, ask(GameDBMsgType.CHECK_NAME, "n" + u).GetInt());
		// The 86400000 ms argument is stored in del_role.deltime and reads back as one day after
		// the epoch.
		assertEquals("a" + u + "|1970-01-02 00:00:00", query("SELECT account, deltime FROM del_role WHERE name='n" + u + "'"));
	}

	@Test
	void purseQueryAndUpdate() throws Exception {
		ask(GameDBMsgType.GET_GM_LEVEL, "a" + u);
		ask(GameDBMsgType.UPDATE_PURSE, "a" + u, -50);
		ask(GameDBMsgType.UPDATE_PURSE, "a" + u, 20);
		assertEquals(30, ask(GameDBMsgType.GET_PURSE, "a" + u).GetInt());
	}

	@Test
	void giftQueryAndDelete() throws Exception {
		// RETURNING 1 gives the INSERT a result set, which executeQuery requires.
		query("INSERT INTO gift VALUES ('a" + u + "','g1',100),('a" + u + "','g2',200),('a" + u + "','g3',300) RETURNING 1");
		RecvMsg r = ask(GameDBMsgType.GET_GIFT, "a" + u);
		assertEquals(3, r.GetInt());
		// The reply is the row count, each gift name, then one int: 300 here, and 0 when there are
		// no rows.
		assertEquals("g1 g2 g3 300", r.GetString() + " " + r.GetString() + " " + r.GetString() + " " + r.GetInt());
		// The count then falls from 3 to 1, so g1 at 100 goes along with g2 at 200.
		ask(GameDBMsgType.DEL_GIFT, "a" + u, 200);
		r = ask(GameDBMsgType.GET_GIFT, "a" + u);
		assertEquals("1 g3 300", r.GetInt() + " " + r.GetString() + " " + r.GetInt());
		ask(GameDBMsgType.DEL_GIFT, "a" + u, 300);
		r = ask(GameDBMsgType.GET_GIFT, "a" + u);
		assertEquals("0 0", r.GetInt() + " " + r.GetInt());
	}

	@Test
	void playerItemAndGmLogs() throws Exception {
		// The last argument 10 matches the table the row is read back from, player_log10.
		ask(GameDBMsgType.SAVE_PLAYER_LOG, "n" + u, "uid", 200, "f", "k1", "k2", "k3", "k4", "note", "10");
		ask(GameDBMsgType.SAVE_ITEM_LOG, "cfg", "iuid" + u, 3, "n" + u, "buy", "r");
		ask(GameDBMsgType.SAVE_GM_LOG, "a" + u, "additem", "ok");
		assertEquals("uid|200|f|k1|k2|k3|k4|note", query("SELECT uid,type,find,key1,key2,key3,key4,note FROM player_log10 WHERE name='n" + u + "'"));
		assertEquals("cfg|3|n" + u + "|buy|r", query("SELECT config,type,name,find,note FROM item_log WHERE uid='iuid" + u + "'"));
		assertEquals("additem|ok", query("SELECT com,note FROM gm_log WHERE account='a" + u + "'"));
	}

	@Test
	void unknownOrFailingRequestGetsNoReplyAndServingGoesOn() throws Exception {
		send(999, "x");
		// Neither the unknown type 999 nor this save with 11 may send a reply. Otherwise the next
		// ask would read a frame with the wrong type or ID and fail.
		send(GameDBMsgType.SAVE_PLAYER_LOG, "n", "uid", 1, "f", "k1", "k2", "k3", "k4", "note", "11");
		assertEquals(1, ask(GameDBMsgType.CHECK_NAME, "n" + u).GetInt());
	}

	@Test
	void configValues() throws Exception {
		// An unknown key replies 0. Once created and saved, the key replies 1 and its latest
		// value.
		assertEquals(0, ask(GameDBMsgType.GET_KEY_VALUE, "k" + u).GetInt());
		ask(GameDBMsgType.CREATE_KEY, "k" + u, "v1");
		ask(GameDBMsgType.SAVE_KEY_VALUE, "k" + u, "v2");
		RecvMsg r = ask(GameDBMsgType.GET_KEY_VALUE, "k" + u);
		assertEquals("1 v2", r.GetInt() + " " + r.GetString());
		assertEquals(0, ask(GameDBMsgType.GET_OTHER_KEY_COUNT, "k" + u).GetInt());
		ask(GameDBMsgType.CREATE_OTHER_KEY, "k" + u, "o1");
		ask(GameDBMsgType.SAVE_OTHER_VALUE, "k" + u, "o2");
		assertEquals(1, ask(GameDBMsgType.GET_OTHER_KEY_COUNT, "k" + u).GetInt());
		assertEquals("o2", query("SELECT value FROM other WHERE _key='k" + u + "'"));
	}
}
