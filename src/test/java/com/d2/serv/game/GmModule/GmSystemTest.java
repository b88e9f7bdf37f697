/*
 * Checks GM commands sent as custom 1000 from a real client: Gm() writes an account row with
 * gmlevel 1 straight into the game database and then logs that account in. The tests then check
 * that broadcasts and broadcast mail reach other players. They also check that a player without GM
 * level, or an unknown command name, gets only the "gmlevel low!" notice.
 */
package com.d2.serv.game.GmModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.Kernel.GameServer;
import com.d2.serv.game.Public.RecordIndex;

/** Job 99: GM commands (Resource/gm/gm.ini levels, gm/gm.js); the GM level is the account's gmlevel in the game database */
public class GmSystemTest {
	/** a player whose account has GM level 1 (set in the game database before its first login) */
	public static Client Gm() throws Exception {
		String[] a = newAccount();
		Properties p = GameServer.LoadSettings("conf/gamedb.properties");
		// The try-with-resources closes the statement and the connection before the client
		// connects, so the row is committed by the time the server reads the account at login.
		try (Connection db = DriverManager.getConnection(p.getProperty("gamedb.DBURL"), p.getProperty("gamedb.DBUSER"),
				p.getProperty("gamedb.DBPASSWORD"));
				PreparedStatement ps = db.prepareStatement("INSERT INTO account (account, psw, gmlevel) VALUES (?, ?, 1)")) {
			ps.setString(1, a[0]);
			ps.setString(2, a[0]);
			ps.executeUpdate();
		}
		Client c = connect();
		// The role name is the account name plus "gm", so each GM account gets its own role.
		c.login(a[0], a[1], a[0] + "gm", 1, 1, 1);
		return c;
	}

	@Test
	void gmBroadcastAllowedOthersRefused() throws Exception {
		Client gm = Gm(), c = newPlayer();
		gm.custom(1000, "GM_BROADCAST", "1", "维护通知");
		c.await("sysinfo 1 维护通知");
		gm.await("sysinfo 1 维护通知");
		c.custom(1000, "GM_BROADCAST", "1", "我不是 GM");
		// The refused broadcast comes back only to its sender as sysinfo 10, and the assertion at
		// the end checks the GM never received that text.
		c.await("sysinfo 10 gmlevel low!");
		// An unknown command name gets the same notice even from a level-1 GM, so that notice does
		// not prove the sender's level alone.
		gm.custom(1000, "NO_SUCH_COMMAND");
		gm.await("sysinfo 10 gmlevel low!");
		assertFalse(gm.replies.stream().anyMatch(r -> r.line.contains("我不是 GM")));
	}

	@Test
	void gmBroadcastMailIsFetchedWithCustom147() throws Exception {
		Client gm = Gm(), c = newPlayer();
		gm.custom(1000, "GM_BROADCAST_MAIL", "通知" + RUN, "今晚维护", "");
		c.await("custom 81"); // 新邮件提示
		c.custom(147);
		// Polls up to 250 times at 20 ms (about 5 s) because custom 147 is handled later on the
		// logic thread; RUN in the title keeps mails from earlier runs from matching column 7.
		for (int i = 0; i < 250 && onLogic(() -> K().FindRecordString(c.id, RecordIndex.SystemMail_Rec, 7, "通知" + RUN)) < 0; i++)
			Thread.sleep(20);
		int row = onLogic(() -> K().FindRecordString(c.id, RecordIndex.SystemMail_Rec, 7, "通知" + RUN));
		// Column 4 of the matched mail row holds the body text.
		assertEquals("今晚维护", onLogic(() -> K().QueryRecordString(c.id, RecordIndex.SystemMail_Rec, row, 4)));
	}
}
