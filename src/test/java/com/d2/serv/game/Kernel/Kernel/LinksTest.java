package com.d2.serv.game.Kernel.Kernel;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Login, roles, platform, game database and public data across the running programs (GameWorldFixture) */
public class LinksTest {

	/**
	 * Polls the condition on the logic thread for up to 100 x 50 ms = 5 s, then asserts it.
	 */
	static void waitUntil(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !onLogic(c); i++)
			Thread.sleep(50);
		assertTrue(onLogic(c));
	}

	static String platformGot(String prefix) throws Exception {
		// Skips other platform messages. It returns null once nothing arrives within 3 s.
		for (String m; (m = platform().Poll(3000)) != null;) {
			if (m.startsWith(prefix))
				return m;
		}
		return null;
	}

	static Connection db() throws Exception {
		Properties p = GameServer.LoadSettings("conf/gamedb.properties");
		return DriverManager.getConnection(p.getProperty("gamedb.DBURL"), p.getProperty("gamedb.DBUSER"), p.getProperty("gamedb.DBPASSWORD"));
	}

	// jobs 1, 3, 4: a new role is created, saved when it goes offline and loaded at the next login
	@Test
	void roleIsCreatedSavedAndLoaded() throws Exception {
		Client c = newPlayer();
		assertTrue(c.await("login ok").line.endsWith("(new role)"));
		assertEquals(1, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.Sex))); // GameWorld.OnCreateRole mode 3
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Level, 7));
		c.logout();
		waitUntil(() -> !K().FindPlayerGameWorld(c.name));
		assertNotNull(platformGot("9003||"), "logout notice to the platform");
		Client again = connect();
		// The third name is not used for an account that already has a role, as the name check
		// below shows.
		assertEquals("login ok", again.login(c.account, c.password, "other").line.substring(0, 8));
		assertEquals(c.name, again.name); // the account's role, not a new one
		assertFalse(again.await("login ok").line.endsWith("(new role)"));
		assertEquals(7, (int) onLogic(() -> K().QueryInt(again.id, PropertyIndex.Level)));
		assertEquals(again.account, onLogic(() -> K().QueryString(again.id, PropertyIndex.Psw))); // the account's password in the game database
		again.close();
	}

	// job 1: a login that must create a role and gives no create values is answered with GameWorld.OnCreateRole 1 (the
	// values to give) and 4 (roles per nation), and no role is made
	@Test
	void loginWithoutCreateValuesGetsTheCreateAnswers() throws Exception {
		String[] a = newAccount();
		Client c = connect();
		String line = c.login(a[0], a[1], a[0] + "cr").line;
		assertTrue(line.startsWith("login refused") && line.contains(" create [1, 1, \"sex\", 1, \"clothing\", 1, \"nation\"] [4, "), line);
		assertTrue(c.login(a[0], a[1], a[0] + "cr", 1, 1, 1).line.endsWith("(new role)"));
		c.close();
	}

	// jobs 16, 71: a minor's first login (adult 0, 3600 s online, as bob in conf/platform-accounts.txt) gets
	// player/firstset.js's whole 1000 silver
	@Test
	void minorsFirstLoginSilver() throws Exception {
		Client c = connect();
		assertTrue(c.login(RUN + "minor", "pw", RUN + "mn", 1, 1, 1).line.endsWith("(new role)"));
		assertEquals(1000, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.CapitalType0)));
		c.close();
	}

	// job 2: refused logins
	@Test
	void loginsAreRefused() throws Exception {
		Client a = newPlayer();
		String[] b = newAccount();
		Client c = connect();
		assertTrue(c.login(b[0], "wrong", "x").line.startsWith("login refused")); // platform: wrong password
		assertTrue(c.login("nobody" + b[0], b[1], "x").line.startsWith("login refused")); // platform: unknown account
		assertTrue(c.login(b[0], b[1], a.name).line.startsWith("login refused")); // name taken
		assertTrue(c.login(a.account, a.password, "y").line.startsWith("login refused")); // account online
		assertTrue(c.login(b[2], "", RUN + "key" + b[0], 1, 1, 1).line.startsWith("login ok")); // by login key
		assertEquals(b[0], onLogic(() -> K().GetAccount(c.id)));
		a.close();
		c.close();
	}

	// job 5: a role deleted on request (delayed delete, due at once here) is gone at the next login; its name stays taken
	@Test
	void roleIsDeleted() throws Exception {
		Client c = newPlayer();
		String delay = K().m_Settings.getProperty("role.delete.delay.secs");
		// The setting is changed on the logic thread and restored in finally, since every test
		// shares the kernel.
		onLogic(() -> K().m_Settings.setProperty("role.delete.delay.secs", "0"));
		try {
			c.custom(4, c.account, 0); // password (the account's, lower case), 0 = delayed
			c.await("sysinfo 1 Common_RoleDeleteSuccess");
			c.logout();
			waitUntil(() -> !K().FindPlayerGameWorld(c.name));
		} finally {
			onLogic(() -> K().m_Settings.setProperty("role.delete.delay.secs", delay));
		}
		Client again = connect();
		assertTrue(again.login(c.account, c.password, c.name).line.startsWith("login refused"));
		assertTrue(again.login(c.account, c.password, c.name + "b", 1, 1, 1).line.endsWith("(new role)"));
		again.close();
	}

	// job 100: platform messages, purse and gifts
	@Test
	void platformMessagesPurseAndGifts() throws Exception {
		Client c = newPlayer();
		assertTrue(platform().Send("2|1|hello " + c.name)); // GM broadcast -> OnPlatformMessage -> system info
		c.await("sysinfo 1 hello " + c.name);
		// a refund raises the purse; QueryPurse -> OnPuser -> capital credited and the purse taken down again
		onLogic(() -> {
			K().DecPurse(c.id, -50);
			K().QueryPurse(c.id);
		});
		waitUntil(() -> K().QueryInt(c.id, PropertyIndex.CapitalType2) == 50);
		try (Connection db = db()) {
			PreparedStatement ps = db.prepareStatement("INSERT INTO gift VALUES (?,?,?)");
			ps.setString(1, c.account);
			ps.setString(2, "1%2%3%4");
			ps.setLong(3, 1000);
			ps.executeUpdate();
			onLogic(() -> K().QueryGift(c.id)); // -> OnGift -> command 224 -> DelGift(time)
			PreparedStatement q = db.prepareStatement("SELECT COUNT(*) FROM gift WHERE account = ?");
			q.setString(1, c.account);
			int left = 1;
			// The gift row is removed later, so the count is polled for up to 100 x 50 ms = 5 s.
			for (int i = 0; i < 100 && left > 0; i++, Thread.sleep(50)) {
				ResultSet rs = q.executeQuery();
				rs.next();
				left = rs.getInt(1);
			}
			assertEquals(0, left);
			assertTrue(onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, "1%2%3%4")) >= 0);
			ResultSet rs = db.createStatement().executeQuery("SELECT purse FROM account WHERE account = '" + c.account + "'");
			rs.next();
			// The 50 refunded into the purse went to capital 2, leaving 0.
			assertEquals(0, rs.getInt(1));
		}
		platform().Send("1000|" + c.account); // kick
		waitUntil(() -> !K().FindPlayerGameWorld(c.name));
	}

	// job 102: the domains are announced and replicated; a new role's nation count goes to the mixinfo domain and comes back
	@Test
	void domainsAreWired() throws Exception {
		assertEquals(onLogic(() -> K().FindDomain("mixinfo")), (Integer) DomainDefine.SERVER_MIXINFO); // set in OnDomainAdd
		assertTrue(DomainDefine.MINXINFO_FIELD_NATIONDATA >= 0 && DomainRecordDefine.NATIONDATA_ROLECOUNT >= 0);
		// roles of all nations (a new role may be moved to the smallest nation)
		java.util.concurrent.Callable<Integer> count = () -> {
			int n = 0;
			// Sums the role counts of nations 0 to 4.
			for (int i = 0; i < 5; i++)
				n += K().QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA,
						DomainRecordDefine.NATIONDATA_ROLECOUNT, i, 0);
			return n;
		};
		int before = onLogic(count);
		Client c = newPlayer(); // first login: SendToDomain(mixinfo, 102, [its nation])
		// This compares the total with its value before the login, since any nation's count may be
		// the one that rises.
		waitUntil(() -> count.call() > before);
		c.close();
	}
}
