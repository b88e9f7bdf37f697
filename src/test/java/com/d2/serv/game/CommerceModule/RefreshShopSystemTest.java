package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 66: the timed-refresh shop (custom 67 view 34-36, 69, 68; buying with custom 66). */
public class RefreshShopSystemTest {

	static int capital0(Client c) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, PropertyIndex.CapitalType0));
	}

	@Test
	public void openStocksTheShopAndBuyMovesTheItemToThePack() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		int money = capital0(c);
		c.custom(67, 34);
		String view = c.await("view 34 ").line; // a new player gets the first RandCount rows of refreshitems.ini
		assertTrue(view.contains("i1400103") && view.contains("i1400102"), view);
		c.clear();
		c.custom(66, 34, 0, 1);
		assertEquals("lang_BuyInfo", c.await("sysinfo 1 lang_BuyInfo").key);
		// The first row costs 100 of capital 0.
		assertEquals(money - 100, capital0(c));
	}

	@Test
	public void refreshNowIsFreeOnceThenCosts() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		c.custom(67, 34);
		c.await("view 34 ");
		int money = capital0(c);
		c.custom(69, 1, 0); // GratisCount 1: free
		Thread.sleep(1050); // the kernel drops custom 69 within 1000 ms
		// Neither this refusal nor the next is awaited; the final capital check shows they took
		// nothing.
		c.custom(69, 1, 2); // second currency (2 of capital 2): the player has none
		Thread.sleep(1050);
		c.custom(69, 1, 7); // a currency the shop does not take
		Thread.sleep(1050);
		c.clear();
		c.custom(69, 1, 0);
		c.await("viewslot 34 "); // restocked
		// Only the last refresh is charged, 20 of capital 0; the first one was free.
		assertEquals(money - 20, capital0(c));
	}
}
