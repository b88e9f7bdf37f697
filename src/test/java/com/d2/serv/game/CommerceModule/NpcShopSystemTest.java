package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 65: the NPC shop (custom 67 view 9, 66 buy, 62 sell, 127 sell all) of the grocer n1400101 (commerce/npcbox.ini) that
 * RefreshNpcSystem places in scene 1 (npc/RefresNpc.ini); the client finds it in its scene. */
public class NpcShopSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	@Test
	public void viewBuyAndSellBack() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		int money = prop(c, PropertyIndex.CapitalType0);
		c.custom(300, 0); // the first pack's view (25)
		c.await("view 25 ");
		// c.find looks up the grocer in the client's own scene.
		c.custom(67, 9, c.find("n1400101"));
		String view = c.await("view 9 ").line;
		assertTrue(view.contains("i1400101") && view.contains("i1400102"), view);
		c.custom(66, 9, 0, 3); // 3 potions at 10 of capital 0
		c.await("sysinfo 1 lang_BuyInfo");
		// 3 × 10 = 30.
		assertEquals(money - 30, prop(c, PropertyIndex.CapitalType0));
		String slot = c.await("viewslot 25 ").line; // the potions, in the first pack
		// Field 3 of the viewslot line is the position in the pack.
		int pos = Integer.parseInt(slot.split(" ")[3]);
		Thread.sleep(1050);
		c.custom(62, 25, pos, 2); // sell 2 back at Price 4
		c.await("sysinfo 2 FeedBack_Common_008");
		// 2 sold at Price 4 gives back 8.
		assertEquals(money - 30 + 8, prop(c, PropertyIndex.CapitalType0));
	}

	/** a new player with the first pack's view (25) and the grocer's shop (view 9) open */
	static Client shopper() {
		Client c = GameWorldFixture.newPlayer();
		c.custom(300, 0);
		c.await("view 25 ");
		c.custom(67, 9, c.find("n1400101"));
		c.await("view 9 ");
		return c;
	}

	@Test
	public void shopRulesMoneyAndSellAll() throws Exception {
		Client c = shopper();
		// This request is refused; no reply is awaited, and the checks below show it took nothing.
		c.custom(66, 9, 1, 1); // a scroll costs 5 of capital 2: the player has none
		Thread.sleep(1050); // the kernel drops custom 66 within 1000 ms
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 5));
		c.clear();
		c.custom(66, 9, 1, 1);
		String slot = c.await("viewslot 25 ").line;
		// The 5 set above is spent on one scroll, leaving 0.
		assertEquals(0, prop(c, PropertyIndex.CapitalType2));
		int money = prop(c, PropertyIndex.CapitalType0);
		// The count of 1 is followed by that many slot positions.
		c.custom(127, 25, 1, Integer.parseInt(slot.split(" ")[3])); // sell all of the listed slots
		c.await("sysinfo 1 allbuy_sysinfo_002");
		assertEquals(money + 2, prop(c, PropertyIndex.CapitalType0)); // Price 2
	}

	@Test
	public void sellAllPaysARepeatedSlotOnce() throws Exception {
		Client c = shopper();
		c.custom(66, 9, 0, 3); // 3 potions, sold back at Price 4 each
		c.await("sysinfo 1 lang_BuyInfo");
		int pos = Integer.parseInt(c.await("viewslot 25 ").line.split(" ")[3]);
		int money = prop(c, PropertyIndex.CapitalType0);
		// The stack size is read rather than assumed, so the expected payment matches whatever the
		// slot holds.
		int count = GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(
				GameWorldFixture.K().GetBoxItem(GameWorldFixture.K().GetViewBox(c.id, 25), pos), PropertyIndex.ItemFoldNum));
		c.custom(127, 25, 3, pos, pos, pos); // the same slot listed three times
		c.await("sysinfo 1 allbuy_sysinfo_002");
		// A slot listed three times is paid once: 4 × count, not 12 × count.
		assertEquals(money + 4 * count, prop(c, PropertyIndex.CapitalType0));
	}
}
