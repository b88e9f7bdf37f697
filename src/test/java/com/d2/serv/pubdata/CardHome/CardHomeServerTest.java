/*
 * Drives the card-home domain through game-side messages from the shared harness and checks the
 * per-player swap records it keeps. Each test's player names end in a base-36 nanoTime suffix, so
 * they do not clash with earlier runs on the same database. Card reads a stored card through Call,
 * which first syncs and so sees every message sent before it.
 */
package com.d2.serv.pubdata.CardHome;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.MSGBOX_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class CardHomeServerTest {
	static PubDataHarness h;
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own suffix.
	 */
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/**
	 * Returns column 0 of the given row of the record named who + "_SwapCard" in field "card". The
	 * read runs on the logic thread.
	 */
	String Card(String who, int row) throws Exception {
		return h.Call("cardHome", (IDomain d) -> {
			int f = d.FindField("card");
			return d.QueryRecordString(f, d.FindRecIndex(f, who + "_SwapCard"), row, 0);
		});
	}

	@Test
	void swapCards() throws Exception {
		String a = "ka" + u, b = "kb" + u;
		h.Online(a, a);
		h.Online(b, b);
		// Mark syncs first, so the replies awaited below cannot be older messages for these
		// players.
		h.Mark();
		h.ToDomain("cardHome", 1, a);
		h.ToDomain("cardHome", 1, b);
		h.Await(COMMAND_BY_NAME, a, 324);
		h.ToDomain("cardHome", 2, a, 4, "card_1");
		h.ToDomain("cardHome", 2, b, 5, "card_2");
		// Slot 3 is the VarList of a by-name command, as Decode lays it out. Its first int must be
		// 4, the row a sent above.
		assertEquals(4, ((VarList) h.Await(COMMAND_BY_NAME, a, 320)[3]).IntValue(0));
		// [type 0, other row, other card, other, my row, my card, me]
		h.ToDomain("cardHome", 4, 0, 0, "card_2", b, 0, "card_1", a);
		h.Await(COMMAND_BY_NAME, a, 322);
		assertEquals("card_2", Card(a, 0));
		assertEquals("card_1", Card(b, 0));
		// a card just swapped can't be swapped again for 2 minutes
		h.ToDomain("cardHome", 4, 0, 0, "card_1", b, 0, "card_2", a);
		assertEquals("lg_Card_ExCardClose", h.Await(MSGBOX_BY_NAME, a)[4]);
		// three cards fill the swap box
		h.ToDomain("cardHome", 2, a, 6, "card_3");
		h.ToDomain("cardHome", 2, a, 7, "card_3");
		h.ToDomain("cardHome", 2, a, 8, "card_3");
		// The extra head fields match the message box's two ints and its text. This skips the
		// earlier ExCardClose box for the same player.
		assertEquals("lg_Card_ExBoxFull", h.Await(MSGBOX_BY_NAME, a, 0, 1, "lg_Card_ExBoxFull")[4]);
	}
}
