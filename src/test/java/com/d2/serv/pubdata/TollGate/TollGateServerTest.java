/*
 * Tests the toll-gate ranking. Players submit scores (message 0), the ranking is read (message 2),
 * a forced week rollover turns this week's ranking into last week's, and weekly rewards are
 * claimed (message 1). NewWeek sets the flush property in the domain, so the rollover happens
 * without waiting for the clock.
 */
package com.d2.serv.pubdata.TollGate;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class TollGateServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** the next message starts a new week: this week's ranking becomes last week's */
	void NewWeek() throws Exception {
		h.Call("tollGate", (IDomain d) -> d.SetInt(d.FindField("TollGateRankField"),
				d.FindPropertyIndex(d.FindField("TollGateRankField"), "TollGateRankWeekFlushProp"), -1));
	}

	@Test
	void goldMedalRankingAndWeeklyReward() throws Exception {
		String a = "ga" + u, b = "gb" + u;
		h.Online(a, a);
		NewWeek();
		h.ToDomain("tollGate", 0, a, 1, 5);
		h.ToDomain("tollGate", 0, b, 1, 9);
		// a's later score of 3 does not lower the 5 already ranked.
		h.ToDomain("tollGate", 0, a, 1, 3);
		h.Mark();
		h.ToDomain("tollGate", 2, a, 1);
		// First the entry count 2, then name-score pairs from highest: b 9, a 5. Then 2, a, 5 for
		// a's own entry.
		assertEquals("[2, " + b + ", 9, " + a + ", 5, 2, " + a + ", 5]",
				((VarList) h.Await(CUSTOM_BY_NAME, a, 100)[3]).toArrayList().toString());
		NewWeek();
		h.Mark();
		h.ToDomain("tollGate", 2, a, 1);
		// After the rollover the current ranking is empty, and reply 101 gives a's last-week row,
		// 1.
		assertEquals(0, ((VarList) h.Await(CUSTOM_BY_NAME, a, 100)[3]).IntValue(0));
		assertEquals(1, ((VarList) h.Await(CUSTOM_BY_NAME, a, 101)[3]).IntValue(0));
		// a takes the reward of rank 2 (row 1) once
		h.Mark();
		h.ToDomain("tollGate", 1, a, 1);
		assertEquals("[1, 1]", ((VarList) h.Await(COMMAND_BY_NAME, a, 201)[3]).toArrayList().toString());
		h.ToDomain("tollGate", 1, a, 1);
		// A second claim sends nothing, so the count of 201 replies stays at 1.
		assertEquals(1, h.Count(COMMAND_BY_NAME, a, 201));
		// b is offline: the command is not delivered and the reward stays
		h.ToDomain("tollGate", 1, b, 1);
		assertEquals(0, (int) h.Call("tollGate", (IDomain d) -> {
			int f = d.FindField("SaveTollGateRankField");
			int r = d.FindRecIndex(f, "1");
			// Column 3 of b's row in the saved ranking record "1" is read to see that nothing was
			// taken.
			return d.QueryRecordInt(f, r, d.FindRecordString(f, r, 0, b), 3);
		}));
	}
}
