/*
 * Tests the mail domain through the harness. It covers player mail send, read and delete, expiry
 * and per-type caps, loss of the mailbox after long idleness, broadcast system mail with
 * per-player read flags, the system setting, and the enemy list. Send and Cell wrap the raw
 * messages and lookups. Domain state is read directly in h.Call lambdas, which find fields and
 * records by name. Every name carries the suffix u, so tests that share one harness never touch
 * each other's rows.
 */
package com.d2.serv.pubdata.Mail;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class MailServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);
	/**
	 * Seconds since the epoch, compared with the int dates stored in mail rows.
	 */
	final int now = (int) (System.currentTimeMillis() / 1000);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** cell of the player's mail record in field nation1mail, or the row count for col -1 */
	int Cell(String who, int row, int col) throws Exception {
		return h.Call("mail", (IDomain d) -> {
			int f = d.FindField("nation1mail");
			int r = d.FindRecIndex(f, who);
			// Records are keyed by player name inside the nation1mail field.
			return col < 0 ? d.GetRecordRows(f, r) : d.QueryRecordInt(f, r, row, col);
		});
	}

	void Send(String from, String to, int type, int date, String text) throws Exception {
		// Argument order for message 1: receiver, "", sender, "uid", type, 0, text, "", date,
		// "title", 0. Only receiver, sender, type, text and date change in these tests.
		h.ToDomain("mail", 1, to, "", from, "uid", type, 0, text, "", date, "title", 0);
	}

	@Test
	void playerMailbox() throws Exception {
		String a = "ma" + u, b = "mb" + u;
		h.Online(a, a);
		h.Online(b, b);
		h.ToDomain("mail", 0, a, 1);
		h.Mark();
		Send(b, a, 2, now, "hello");
		// Reply 43 goes to the sender and carries the result text at index 1.
		assertEquals("SendMailSuccess", ((VarList) h.Await(COMMAND_BY_NAME, b, 43)[3]).StringValue(1));
		h.Await(COMMAND_BY_NAME, a, 41);
		h.ToDomain("mail", 2, a, 1);
		// In the listing, the sender sits at index 0 and the text at index 4.
		VarList list = (VarList) h.Await(COMMAND_BY_NAME, a, 40)[3];
		assertEquals(b, list.StringValue(0));
		assertEquals("hello", list.StringValue(4));
		h.ToDomain("mail", 3, a, 1, 2, 0);
		// After message 3, column 3 of row 0 reads 1.
		assertEquals(1, Cell(a, 0, 3));
		h.ToDomain("mail", 4, a, 0, 1);
		// Message 4 removes row 0, so the row count drops to 0.
		assertEquals(0, Cell(a, 0, -1));
	}

	@Test
	void mailRules() throws Exception {
		String a = "mr" + u, b = "ms" + u, idle = "mi" + u;
		h.Online(b, b);
		h.ToDomain("mail", 0, a, 1);
		h.Mark();
		// unknown receiver
		Send(b, "nobody" + u, 2, now, "x");
		assertEquals("SendMailPlayerNameNotExist", ((VarList) h.Await(COMMAND_BY_NAME, b, 43)[3]).StringValue(1));
		// hint mail (type 1) expires after 2 days on the next read of the box
		Send(b, a, 1, now - 3 * 86400, "old");
		Send(b, a, 1, now, "new");
		// at most 5 mails of type 3: the oldest goes
		for (int i = 0; i < 6; i++)
			Send(b, a, 3, now, "t3-" + i);
		// 8 mails were sent, but the type-3 cap already dropped one on insert: 1 + 1 + 5 = 7.
		assertEquals(7, Cell(a, 0, -1));
		h.ToDomain("mail", 2, a, 1);
		h.Sync();
		// Reading the box drops the hint mail dated 3 days back, past its 2-day life, leaving 1 +
		// 5 = 6.
		assertEquals(6, Cell(a, 0, -1));
		// Row 0 now carries today's date, so the mail removed was the old one.
		assertEquals(now, Cell(a, 0, 6));
		// a receiver idle for 15 days loses the mailbox
		h.ToDomain("mail", 2, idle, 1);
		h.Sync();
		h.Call("mail", (IDomain d) -> {
			int f = d.FindField("LastLoginTimeField");
			// 16 days back is one day past the 15-day limit.
			return d.SetInt(f, d.FindPropertyIndex(f, idle), now - 16 * 86400);
		});
		h.Mark();
		Send(b, idle, 2, now, "x");
		assertEquals("SendMailPlayerNameNotExist", ((VarList) h.Await(COMMAND_BY_NAME, b, 43)[3]).StringValue(1));
		// The record itself is gone: FindRecIndex returns -1.
		assertEquals(-1, (int) h.Call("mail", (IDomain d) -> d.FindRecIndex(d.FindField("nation1mail"), idle)));
	}

	@Test
	void broadcastSystemMail() throws Exception {
		String a = "mc" + u;
		h.Online(a, a);
		h.ToDomain("mail", 0, a, 1);
		h.Mark();
		h.ToDomain("mail", 7, "notice" + u, "body", "");
		// The world broadcast 81 has no name slot, so its list is at element 2. Its first int
		// comes back at column 8 of the player's newest entry.
		int count = ((VarList) h.Await(CUSTOM_BY_WORLD, 81)[2]).IntValue(0);
		h.ToDomain("mail", 8, a, 1);
		VarList list = (VarList) h.Await(COMMAND_BY_NAME, a, 44)[3];
		// Each system mail takes 9 values, so last is where the newest entry starts. Column 7 is
		// the title, column 8 the count, column 3 the read flag.
		int last = list.Size() - 9;
		assertEquals("notice" + u, list.StringValue(last + 7));
		assertEquals(count, list.IntValue(last + 8));
		assertEquals(0, list.IntValue(last + 3));
		h.ToDomain("mail", 21, a, 1);
		h.Mark();
		h.ToDomain("mail", 8, a, 1);
		assertEquals(1, ((VarList) h.Await(COMMAND_BY_NAME, a, 44)[3]).IntValue(last + 3));
		// ten more push the older mails out of the shared record, not out of the player's flags
		for (int i = 0; i < 10; i++)
			h.ToDomain("mail", 7, "n" + i + u, "body", "");
		h.ToDomain("mail", 8, a, 1);
		h.ToDomain("mail", 3, a, 1, 0, 8); // read the second newest (row 8)
		h.Mark();
		h.ToDomain("mail", 8, a, 1);
		list = (VarList) h.Await(COMMAND_BY_NAME, a, 44)[3];
		// The flag sits at offset row × 9 + 3. Only row 8, the one named in message 3, is set, so
		// rows 8 and 7 give "1 0".
		assertEquals("1 0", list.IntValue(8 * 9 + 3) + " " + list.IntValue(7 * 9 + 3));
	}

	@Test
	void systemMailReadAfterManyBroadcasts() throws Exception {
		String a = "mn" + u;
		h.Online(a, a);
		h.ToDomain("mail", 0, a, 1);
		// 70 notices, the player opens the box after every ten
		for (int k = 0; k < 7; k++) {
			for (int i = 0; i < 10; i++)
				h.ToDomain("mail", 7, "n" + k + i + u, "body", "");
			h.ToDomain("mail", 8, a, 1);
		}
		h.ToDomain("mail", 3, a, 1, 0, 9); // read the newest (row 9)
		h.Mark();
		h.ToDomain("mail", 8, a, 1);
		VarList list = (VarList) h.Await(COMMAND_BY_NAME, a, 44)[3];
		// Even after 70 notices, the read flag of row 9 is the one set at offset 9 × 9 + 3.
		assertEquals(1, list.IntValue(9 * 9 + 3));
	}

	@Test
	void systemSet() throws Exception {
		String a = "mg" + u;
		h.ToDomain("mail", 10, a, 2); // at login, from the player's MailSet
		h.ToDomain("mail", 11, a, 5); // custom 31
		// Message 11 replaces the value from message 10: row 0, column 0 holds 5, not 2.
		assertEquals(5, (int) h.Call("mail", (IDomain d) -> {
			int f = d.FindField("SystemSetField");
			return d.QueryRecordInt(f, d.FindRecIndex(f, a), 0, 0);
		}));
	}

	@Test
	void enemyList() throws Exception {
		String a = "me" + u, b = "mf" + u;
		h.ToDomain("mail", 15, a);
		h.ToDomain("mail", 16, a, b, 1);
		// Message 16 adds b with 1, and message 17 sets that same row to 0 rather than adding a
		// second row.
		h.ToDomain("mail", 17, a, b, 0);
		h.Sync();
		String row = h.Call("mail", (IDomain d) -> {
			int f = d.FindField("EnemyField");
			int r = d.FindRecIndex(f, a);
			return d.GetRecordRows(f, r) + ":" + d.QueryRecordString(f, r, 0, 0) + ":" + d.QueryRecordInt(f, r, 0, 1);
		});
		assertEquals("1:" + b + ":0", row);
		// Message 18 removes b, which leaves the record empty.
		h.ToDomain("mail", 18, a, b);
		h.Sync();
		assertEquals(0, (int) h.Call("mail", (IDomain d) -> d.GetRecordRows(d.FindField("EnemyField"), d.FindRecIndex(d.FindField("EnemyField"), a))));
	}
}
