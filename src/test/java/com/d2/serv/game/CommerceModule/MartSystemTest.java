package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 67 and 68: the player market (custom 250-256, 425-428) and its stock trading (420-424), with the mart domain. */
public class MartSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	static int rows(Client c, int rec) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetRecordRows(c.id, rec));
	}

	/**
	 * Polls for up to 250 × 20 ms = 5 s, then asserts so that a timeout reports the actual row
	 * count.
	 */
	static void awaitRows(Client c, int rec, int n) throws InterruptedException {
		for (int i = 0; i < 250 && rows(c, rec) != n; i++)
			Thread.sleep(20);
		assertEquals(n, rows(c, rec));
	}

	/** waits (<= 5 s) until no answer from a domain is pending for the player (AsynSystem: WaitTime 0) */
	static void idle(Client c) throws InterruptedException {
		for (int i = 0; i < 250 && prop(c, PropertyIndex.WaitTime) != 0; i++)
			Thread.sleep(20);
	}

	/**
	 * Static and shared by all tests: seller() writes the pack slot it found here for the test to
	 * reuse.
	 */
	static int slot;

	/** a level-5 seller with 3 unbound potions (i1400101, MartType 1) from the virtual shop, at {@link #slot} of its first pack */
	static FIXEDNESSID seller(Client c) throws Exception {
		GameWorldFixture.onLogic(() -> {
			GameWorldFixture.K().SetInt(c.id, PropertyIndex.Level, 5);
			GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 30);
		});
		// Opens the first pack's view (25) so the viewslot line for the bought potions arrives.
		c.custom(300, 0);
		c.await("view 25 ");
		// Buys 3 potions at 10 of capital 2, which spends exactly the 30 set above.
		c.custom(325, "shop_item_1", 3, 0, "i1400101", 10);
		// In the viewslot line, field 3 is the pack slot and field 5 is "o:" followed by three
		// colon-separated ints that make up the item id, e.g. "o:1:2:3".
		String[] line = c.await("viewslot 25 ").line.split(" "), w = line[5].substring(2).split(":");
		slot = Integer.parseInt(line[3]);
		return new FIXEDNESSID(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]));
	}

	static boolean listed(String uid) {
		return GameWorldFixture.onLogic(() -> {
			// A missing market-class "1" record counts as not listed; otherwise the uid is
			// searched in column 2.
			int rec = GameWorldFixture.K().FindDomainRecordIndex(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, "1");
			return rec >= 0 && GameWorldFixture.K().FindDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, rec, 2, uid) >= 0;
		});
	}

	static boolean closed() {
		// Uses the game world's clock rather than the machine's, so the closed window matches the
		// server's.
		int hour = LogicTool.GetHour(GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetGameWorldNow()));
		return hour >= 6 && hour < 9;
	}

	@Test
	public void sellViewAndBuy() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		FIXEDNESSID potion = seller(a);
		int money = prop(a, PropertyIndex.CapitalType0);
		a.custom(250, potion, 2, 10, 0, 1); // 2 potions at 10 of capital 0 for one hour
		// The tests after seller() also return early inside this window.
		if (closed()) { // the market is shut from 6 to 9
			assertEquals("Mart_CantOpenTime", a.await("msgbox serial").key);
			return;
		}
		a.await("sysinfo 1 Mart_Sysinfo_006");
		// At level 5 the fee is 12.5 + 1.25 = 13.75, which is charged as 13.
		assertEquals(money - 13, prop(a, PropertyIndex.CapitalType0)); // listing fee (12.5 + 0.25 * 5) * 1
		// Of the 3 potions bought, 2 are listed and 1 stays in the stack.
		assertEquals(1, prop(potion, PropertyIndex.ItemFoldNum));
		assertEquals(1, rows(a, RecordIndex.SaleItemRec));
		String uid = GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordString(a.id, RecordIndex.SaleItemRec, 0, 1));
		for (int i = 0; i < 250 && !listed(uid); i++) // the mart domain copies its market records to the game server
			Thread.sleep(20);
		b.custom(251, 1); // market class 1
		String shown = b.await("custom 70 ").line;
		assertEquals(true, shown.contains("\"" + a.name + "\", \"i1400101\", \"" + uid + "\", 2, 10, 0, "), shown);
		// The buy is sent only once b has no domain answer pending.
		idle(b);
		int bMoney = prop(b, PropertyIndex.CapitalType0);
		b.custom(252, uid, 0, 1, 1); // buy 1 with capital 0
		awaitRows(b, RecordIndex.MartDepotRec, 1);
		// 1 potion at the listed 10.
		assertEquals(bMoney - 10, prop(b, PropertyIndex.CapitalType0));
	}

	@Test
	public void stockRequestIsFilledFromTheMartBox() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		FIXEDNESSID potion = seller(a);
		if (closed())
			return;
		idle(b);
		b.custom(420, "i1400101", 3, 5, 0, 1); // b wants 3 potions at 5 of capital 0
		awaitRows(b, RecordIndex.StockItemRec, 1);
		// Column 0 of the stock row is the request index that the sale (422) must name.
		int index = GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(b.id, RecordIndex.StockItemRec, 0, 0));
		a.custom(421, 1); // stock class 1
		String stock = a.await("custom 73 ").line;
		assertEquals(true, stock.contains("\"" + b.name + "\", " + index + ", \"i1400101\", 0, 3, 5, "), stock);
		a.custom(63, potion, 25, slot, 19, 0, 0); // the stack into the mart box (view 19)
		a.await("viewslot 19 pos 0 item o:" + potion + " i1400101");
		a.custom(422, b.name, index, 3, 0, 1); // sell them into b's request (stock class 1)
		// Everything up to "style 1 " is stripped, leaving the message key and its arguments.
		assertEquals("Mart_Sysinfo_038 [\"药水\", 3, \"Common_Money0\", 13]", a.await("msgbox serial").line.replaceAll(".*style 1 ", ""));
		b.await("sysinfo 1 Mart_Sysinfo_035");
		// Column 2 of b's request now counts the 3 potions delivered.
		assertEquals(3, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(b.id, RecordIndex.StockItemRec, 0, 2)));
		// Slot 0 of the mart box is empty: the whole stack of 3 went to b.
		assertEquals(false, GameWorldFixture.onLogic(() -> GameWorldFixture.K().Exists(GameWorldFixture.K().GetBoxItem(GameWorldFixture.K().GetViewBox(a.id, 19), 0))));
	}

	@Test
	public void saleRulesLevelPriceAndOwnListing() throws Exception {
		Client a = GameWorldFixture.newPlayer();
		FIXEDNESSID potion = seller(a);
		if (closed())
			return;
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(a.id, PropertyIndex.Level, 4));
		a.custom(250, potion, 1, 10, 0, 1);
		a.await("sysinfo 1 Mart_Sysinfo_019"); // the market from level 5
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(a.id, PropertyIndex.Level, 5));
		Thread.sleep(1050); // the kernel drops custom 250 within 1000 ms
		a.custom(250, potion, 1, 2000000, 0, 1);
		a.await("sysinfo 1 Mart_Sysinfo_013"); // at most 1000000
		Thread.sleep(1050);
		idle(a);
		a.custom(250, potion, 1, 10, 0, 1);
		a.await("sysinfo 1 Mart_Sysinfo_006");
		String uid = GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordString(a.id, RecordIndex.SaleItemRec, 0, 1));
		for (int i = 0; i < 250 && !listed(uid); i++)
			Thread.sleep(20);
		idle(a);
		a.custom(252, uid, 0, 1, 1);
		a.await("sysinfo 1 Mart_Sysinfo_016"); // not one's own listing
	}

	/**
	 * Overload for item objects, such as the potion's fold count.
	 */
	static int prop(FIXEDNESSID o, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(o, p));
	}
}
