/*
 * Registers a player in the find-friend domain and has eleven others add that player. It sends
 * message 4 for one adder, then asks for the list and checks its layout.
 */
package com.d2.serv.pubdata.FindFriend;

import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class FindFriendServerTest {
	static PubDataHarness h;
	/**
	 * A per-instance suffix, so names do not clash with other tests that share the single harness.
	 */
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	@Test
	void recruitFriendsShareExp() throws Exception {
		String a = "fa" + u;
		h.Online(a, a);
		// [name, level, avatar, friend, create]
		h.ToDomain("findfriend", 1, a, 30, 7, "", 1);
		// a can be added by at most 10 players a month (findfriend.ini)
		for (int i = 0; i < 11; i++)
			h.ToDomain("findfriend", 2, a, "fb" + i + u, 100 + i, 20);
		h.ToDomain("findfriend", 4, a, "fb0" + u, 0, 5);
		h.Mark();
		h.ToDomain("findfriend", 6, a, 31);
		VarList look = (VarList) h.Await(CUSTOM_BY_NAME, a, 49)[3];
		// The eleventh add goes over the cap, so 10 adders remain: 10 × 4 values each plus 8
		// trailing values gives 48. Index 40 is the first trailing value and holds 10 here.
		assertEquals(10 * 4 + 8, look.Size());
		assertEquals("fb0" + u, look.StringValue(0));
		assertEquals(100, look.IntValue(1));
		assertEquals(10, look.IntValue(40));
		assertEquals(1, look.IntValue(42));
	}
}
