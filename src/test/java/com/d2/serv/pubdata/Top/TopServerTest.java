/*
 * Tests the top domain's leaderboards. It sends a value update per role, reads each role's rank
 * and a page of the board, and checks that deleting a role clears it. Day-goal boards are checked
 * too: they keep one row per player, ordered by value. Replies come through Await, and board rows
 * come from mirrored records after a Sync.
 */
package com.d2.serv.pubdata.Top;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class TopServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	@Test
	void leaderboards() throws Exception {
		String a = "ta" + u, b = "tb" + u;
		// A timestamp used as the value, so it beats values left behind by other tests.
		int big = (int) (System.currentTimeMillis() / 1000);
		h.Online(a, a);
		h.Online(b, b);
		h.Mark();
		// [name, reason 1, 1 board: (board 5, value), level, nation, sex, cloth]
		h.ToDomain("top", 0, b, 1, 1, 5, big - 1, 10, 1, 0, 3);
		h.ToDomain("top", 0, a, 1, 1, 5, big, 20, 2, 1, 4);
		// The first int of reply 211 to a is 1.
		assertEquals(1, ((VarList) h.Await(COMMAND_BY_NAME, a, 211)[3]).IntValue(0));
		h.Await(COMMAND_BY_NAME, a, 210);
		// the board is ordered by value: a first, b right behind
		h.ToDomain("top", 2, a, 5);
		h.ToDomain("top", 2, b, 5);
		int ra = ((VarList) h.Await(CUSTOM_BY_NAME, a, 136)[3]).IntValue(1);
		// Index 1 of reply 136 is the rank. b is one place below a.
		assertEquals(ra + 1, ((VarList) h.Await(CUSTOM_BY_NAME, b, 136)[3]).IntValue(1));
		// page of the board with the role info
		h.ToDomain("top", 1, a, 5, ra / 10);
		VarList page = (VarList) h.Await(CUSTOM_BY_NAME, a, 135)[3];
		// A page holds 10 entries: 3 header values, then 6 per entry (value, name, ?, level, ...).
		// For example, ra = 23 asks for page 2, and the entry starts at 3 + 3 × 6 = 21.
		int at = 3 + (ra % 10) * 6;
		assertEquals(big, page.IntValue(at));
		assertEquals(a, page.StringValue(at + 1));
		assertEquals(20, page.IntValue(at + 3));
		// the turn-card board the game looks up exists
		assertNotNull(h.MirrorRows("top", "TurnCardGame", "TurnCardScoreRank"));
		// a deleted role leaves every board
		h.ToDomain("top", 3, a);
		h.Mark();
		h.ToDomain("top", 2, a, 5);
		// After message 3 the rank reads -1.
		assertEquals(-1, ((VarList) h.Await(CUSTOM_BY_NAME, a, 136)[3]).IntValue(1));
	}

	@Test
	void dayGoalBoards() throws Exception {
		String a = "da" + u, b = "db" + u;
		int big = (int) (System.currentTimeMillis() / 1000);
		h.ToDomain("top", 103, b, 10, big - 1);
		h.ToDomain("top", 103, a, 10, big);
		// a's second report replaces the first: one row for a, value big + 1, ranked above b's big
		// − 1.
		h.ToDomain("top", 103, a, 10, big + 1);
		h.Sync();
		List<Object[]> rows = h.MirrorRows("top", "daygoal", "DayGoalKillBossRec");
		assertNotNull(rows);
		assertEquals(a, rows.get(0)[0]);
		assertEquals(big + 1, rows.get(0)[2]);
		assertEquals(b, rows.get(1)[0]);
		assertEquals(1, rows.stream().filter(r -> r[0].equals(a)).count());
	}
}
