/*
 * Exercises the mixinfo domain through the harness. It covers virtual-shop purchase counts and the
 * 20-entry top list, gift packs keyed by player or account, per-nation role counts with their min
 * and max pointers, the world exp multiplier, and item info with open-box caps. Results come from
 * replies, from mirrored rows and properties after a Sync, or from direct lambdas in h.Call.
 */
package com.d2.serv.pubdata.MixInfo;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_ACCOUNT;
import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class MixInfoServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/**
	 * Returns column 1 of the first row whose column 0 equals id, or -1 if no row matches.
	 */
	int Count(String rec, String id) {
		List<Object[]> rows = h.MirrorRows("mixinfo", "virtualshop", rec);
		for (Object[] r : rows)
			if (r[0].equals(id))
				return (Integer) r[1];
		return -1;
	}

	@Test
	void virtualShopCountsAndTop20() throws Exception {
		String x = "shop_x" + u, y = "shop_y" + u;
		// A timestamp used as a count, so these ids outrank counts left behind by other tests.
		int big = (int) (System.currentTimeMillis() / 1000);
		h.ToDomain("mixinfo", 1, x, big - 5, 1);
		h.ToDomain("mixinfo", 1, y, big - 1, 1);
		h.ToDomain("mixinfo", 1, x, 5, 1);
		h.Sync();
		// Message 1 adds to a running count: (big − 5) + 5 = big.
		assertEquals(big, Count("BuyItemCountRec", x));
		// the top list is ordered by count, largest first
		List<Object[]> top = h.MirrorRows("mixinfo", "virtualshop", "BuyItemTopRec");
		assertTrue(top.size() <= 20);
		assertEquals(x, top.get(0)[0]);
		assertEquals(y, top.get(1)[0]);
	}

	@Test
	void virtualShopFullTopListTakesNewSellers() throws Exception {
		String p = "shop_t" + u + "_";
		h.Call("mixinfo", (IDomain d) -> {
			int f = d.FindField("virtualshop");
			// Empties the top list so only this test's sellers rank.
			return d.ClearRecord(f, d.FindRecIndex(f, "BuyItemTopRec"));
		});
		for (int i = 1; i <= 20; i++)
			h.ToDomain("mixinfo", 1, p + i, i * 100, 2);
		// a full list: one new seller above all, one in the middle
		h.ToDomain("mixinfo", 1, p + "big", 5000, 2);
		h.ToDomain("mixinfo", 1, p + "mid", 1050, 2);
		h.Sync();
		List<Object[]> top = h.MirrorRows("mixinfo", "virtualshop", "BuyItemTopRec");
		StringBuilder got = new StringBuilder();
		for (Object[] r : top)
			got.append(r[0].toString().substring(p.length())).append(' ');
		// 5000 goes first. 1050 falls between 11 (1100) and 10 (1000). With 22 sellers and room
		// for 20, sellers 1 and 2 drop off, so the list ends at 3.
		assertEquals("big 20 19 18 17 16 15 14 13 12 11 mid 10 9 8 7 6 5 4 3 ", got.toString());
	}

	@Test
	void giftPacks() throws Exception {
		String p = "gp" + u, acct = "ga" + u;
		h.Online(p, acct);
		h.Mark();
		h.ToDomain("mixinfo", 53, 0, p, "gift_a", 100, 200);
		h.Await(COMMAND_BY_NAME, p, 222);
		h.ToDomain("mixinfo", 53, 1, acct, "gift_b", 300, 400);
		// Flag 0 keys the pack by player name, flag 1 by account. Each one is acknowledged with
		// reply 222.
		h.Await(COMMAND_BY_ACCOUNT, acct, 222);
		h.ToDomain("mixinfo", 51, p, acct);
		VarList mine = (VarList) h.Await(COMMAND_BY_NAME, p, 220)[3];
		// The listing returns both packs as name-value-value triplets after a leading 1.
		assertEquals("[1, gift_a, 100, 200, gift_b, 300, 400]", mine.toArrayList().toString());
	}

	@Test
	void nationRoleCounts() throws Exception {
		// Row 3 holds nation 3's role count in column 0.
		int before = (Integer) h.MirrorRows("mixinfo", "nation", "NationRoleCount").get(3)[0];
		for (int i = 0; i < 3; i++)
			h.ToDomain("mixinfo", 102, 3);
		h.Sync();
		List<Object[]> counts = h.MirrorRows("mixinfo", "nation", "NationRoleCount");
		assertEquals(before + 3, counts.get(3)[0]);
		int min = (Integer) h.MirrorProp("mixinfo", "nation", "MinRoleNation");
		int max = (Integer) h.MirrorProp("mixinfo", "nation", "MaxRoleNation");
		for (int n = 0; n < 5; n++) {
			// The min check skips nation 3, the row just raised.
			assertTrue((Integer) counts.get(min)[0] <= (Integer) counts.get(n)[0] || n == 3);
			assertTrue((Integer) counts.get(max)[0] >= (Integer) counts.get(n)[0]);
		}
	}

	@Test
	void worldExpMultiplier() throws Exception {
		int now = (int) (System.currentTimeMillis() / 1000);
		h.Mark();
		// Type 2, multiplier 50, active from an hour ago to an hour ahead.
		h.ToDomain("mixinfo", 123, 2, 50, now - 3600, now + 3600, 1, 0, 86400);
		VarList all = (VarList) h.Await(CUSTOM_BY_WORLD, 48)[2];
		assertEquals(50, all.IntValue(0));
		h.Sync();
		assertEquals(50, h.MirrorProp("mixinfo", "worldconfig", "WorldExpMul"));
		// a multiplier over 300 is refused, and the platform's tables are replaced anyway
		h.Mark();
		h.ToDomain("mixinfo", 123, 2, 301, now - 3600, now + 3600, 1, 0, 86400);
		h.ToDomain("mixinfo", 124);
		// 301 is over the 300 limit, so no world broadcast 48 goes out.
		assertEquals(0, h.Count(CUSTOM_BY_WORLD, 48));
		// Message 124 leaves AddEpType2 with zero rows.
		assertEquals(0, (int) h.Call("mixinfo", (IDomain d) -> d.GetRecordRows(d.FindField("worldconfig"), d.FindRecIndex(d.FindField("worldconfig"), "AddEpType2"))));
	}

	@Test
	void itemInfoAndOpenBoxLimits() throws Exception {
		String uid = "uid" + u;
		h.ToDomain("mixinfo", 151, "p", 5, uid, "x", "prop-string");
		h.ToDomain("mixinfo", 151, "p", 20, uid + "no", "x", "ignored");
		h.Sync();
		List<Object[]> show = h.MirrorRows("mixinfo", "iteminfo", "ShowItemRec");
		assertEquals("prop-string", show.get(show.size() - 1)[1]);
		// The call with 20 adds no row at the end, so the last row is still the first call's uid
		// and text.
		assertEquals(uid, show.get(show.size() - 1)[0]);
		// TreasureScore.ini caps treasure_item_1 at 2
		h.Call("mixinfo", (IDomain d) -> d.SetInt(d.FindField("openboxconfig"), d.FindPropertyIndex(d.FindField("openboxconfig"), "treasure_item_1"), 0));
		for (int i = 0; i < 3; i++)
			h.ToDomain("mixinfo", 171, "treasure_item_1");
		h.Sync();
		assertEquals(2, h.MirrorProp("mixinfo", "openboxconfig", "treasure_item_1"));
	}
}
