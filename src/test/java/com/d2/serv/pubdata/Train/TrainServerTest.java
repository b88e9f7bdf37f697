/*
 * Tests training-room seats in the train domain. A player takes a free seat in room N0 (message
 * 1), a second player tries the same seat and fails, and the first player leaves (message 3). The
 * Seat helper reads record N0 directly, and replies are checked through Await and Count.
 */
package com.d2.serv.pubdata.Train;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_CHANNEL;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class TrainServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** who sits on seat pos of room N0 (pos -1: the first free seat) */
	Object Seat(int pos) throws Exception {
		return h.Call("train", (IDomain d) -> {
			int f = d.FindField("room");
			int r = d.FindRecIndex(f, "N0");
			if (pos >= 0)
				return d.QueryRecordString(f, r, pos, 0);
			// Searches column 0 for "", which finds the first empty seat. The row index comes back
			// boxed.
			return d.FindRecordString(f, r, 0, "");
		});
	}

	@Test
	void trainingRoomSeats() throws Exception {
		String a = "ra" + u, b = "rb" + u;
		int now = (int) (System.currentTimeMillis() / 1000);
		h.Online(a, a);
		h.Online(b, b);
		int pos = (Integer) Seat(-1);
		h.Mark();
		// [name, room, seat, sex, level, clothing, new, end time]
		h.ToDomain("train", 1, a, 0, pos, 0, 10, 3, 1, now + 3600);
		assertEquals(1, ((VarList) h.Await(COMMAND_BY_NAME, a, 233)[3]).IntValue(0));
		// Channel 500 receives broadcast 165 for room 0.
		VarList room = (VarList) h.Await(CUSTOM_BY_CHANNEL, 500, 165)[3];
		assertEquals(0, room.IntValue(0));
		assertEquals(a, Seat(pos));
		// a taken seat stays with its owner
		h.ToDomain("train", 1, b, 0, pos, 0, 10, 3, 1, now + 3600);
		// b gets no 233 reply when trying the taken seat.
		assertEquals(0, h.Count(COMMAND_BY_NAME, b, 233));
		assertEquals(a, Seat(pos));
		h.Mark();
		h.ToDomain("train", 3, a);
		assertEquals(0, ((VarList) h.Await(COMMAND_BY_NAME, a, 233)[3]).IntValue(0));
		// Leaving sends 233 with 0 and empties the seat back to "".
		assertEquals("", Seat(pos));
	}
}
