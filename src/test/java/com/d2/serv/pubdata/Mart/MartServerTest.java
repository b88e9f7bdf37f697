/*
 * Tests the mart domain: a seller lists items, a buyer buys part of them, and an expired listing
 * fails to sell. Each step's result is read from the replies, from mirrored domain rows after a
 * Sync, or from the player log tables queried through the harness.
 */
package com.d2.serv.pubdata.Mart;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.SYSINFO_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class MartServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);
	final int now = (int) (System.currentTimeMillis() / 1000);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	@Test
	void sellAndBuy() throws Exception {
		String s = "ms" + u, b = "mb" + u, uid = "uid" + u;
		h.Online(s, s);
		h.Online(b, b);
		h.ToDomain("mart", 7, s, "", "");
		h.ToDomain("mart", 7, b, "", "");
		// [seller, object, listing record, item, prop, uid, count, price, price2, end]
		h.ToDomain("mart", 0, s, 0, "MartRecTest", "item_1", "p", uid, 3, 10, 0, now + 3600);
		h.Sync();
		List<Object[]> listing = h.MirrorRows("mart", "mart", "MartRecTest");
		// The new listing is the last row, with the seller in column 0 and the uid in column 2.
		assertEquals(s, listing.get(listing.size() - 1)[0]);
		assertEquals(uid, listing.get(listing.size() - 1)[2]);
		h.Mark();
		h.ToDomain("mart", 3, b, uid, "MartRecTest", 2, 0);
		// The buyer asks for 2 of the 3 items at price 10, and the reply echoes the total 2 × 10 =
		// 20.
		assertEquals("[" + uid + ", MartRecTest, item_1, " + s + ", 2, 0, 20]",
				((VarList) h.Await(COMMAND_BY_NAME, b, 151)[3]).toArrayList().toString());
		h.ToDomain("mart", 4, uid, "MartRecTest", "item_1", s, 2, 0, 20, b);
		assertEquals(1, ((VarList) h.Await(CUSTOM_BY_NAME, b, 71)[3]).IntValue(1));
		// the seller gets the price less 10% tax
		VarList paid = (VarList) h.Await(COMMAND_BY_NAME, s, 154)[3];
		// 20 less 10% tax is 18.
		assertEquals(18, paid.IntValue(0));
		assertEquals(1, paid.IntValue(3));
		h.Sync();
		// 3 listed minus 2 bought leaves 1 in column 3.
		assertEquals(1, h.MirrorRows("mart", "mart", "MartRecTest").stream().filter(r -> r[2].equals(uid)).findFirst().get()[3]);
		// Query joins the selected columns with "|".
		assertEquals(b + "|101|" + s, h.Query("SELECT name, type, find FROM player_log2 WHERE name = ?", b));
	}

	@Test
	void expiredListing() throws Exception {
		String s = "es" + u, b = "eb" + u, uid = "eu" + u;
		h.Online(b, b);
		h.ToDomain("mart", 7, s, "", "");
		// The end time, now − 1, has already passed when the buy arrives.
		h.ToDomain("mart", 0, s, 0, "MartRecTest", "item_1", "", uid, 1, 10, 0, now - 1);
		h.Mark();
		h.ToDomain("mart", 4, uid, "MartRecTest", "item_1", s, 1, 0, 10, b);
		assertEquals("Mart_Sysinfo_005", h.Await(SYSINFO_BY_NAME, b)[3]);
		h.Sync();
		// The failed buy also removes the expired listing.
		assertEquals(0, h.MirrorRows("mart", "mart", "MartRecTest").stream().filter(r -> r[2].equals(uid)).count());
		// the failed buy is logged in player_log10 (type 109)
		assertEquals(b + "|109|OnMartBuy", h.Query("SELECT name, type, find FROM player_log10 WHERE name = ?", b));
	}
}
