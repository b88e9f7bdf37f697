/*
 * Tests the virtual shop through a logged-in client. Custom 326 opens it, and custom 325 buys by
 * naming a shop row, a count, a currency type, an item config and a unit price, which the server
 * checks against that row. Repeated sends are spaced by 1050 ms pauses.
 */
package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 69: the virtual shop (custom 326 open, 325 buy). */
public class VirtualShopSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	@Test
	public void buyTakesCapitalAndGivesTheItem() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 50));
		c.custom(326);
		c.await("custom 75 ");
		Thread.sleep(1050);
		// Two potions at 10 each take 20 of the 50 set above, which leaves the 30 checked below.
		// The reply carries the item's display name and the count.
		c.custom(325, "shop_item_1", 2, 0, "i1400101", 10); // 2 potions at 10 of capital 2
		assertEquals("[\"药水\", 2]", c.await("sysinfo 1 FeedBack_Common_158").line.replaceAll(".*158 ", ""));
		assertEquals(30, prop(c, PropertyIndex.CapitalType2));
	}

	@Test
	public void buyRulesWrongConfigPriceAndMoney() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		c.custom(325, "shop_item_1", 1, 0, "i1400102", 10);
		c.await("sysinfo 1 FeedBack_Common_154"); // not the item of that shop row
		Thread.sleep(1050);
		c.custom(325, "shop_item_1", 1, 0, "i1400101", 9);
		c.await("sysinfo 1 FeedBack_Common_156"); // not the price of that row
		Thread.sleep(1050);
		c.custom(325, "shop_item_1", 1, 0, "i1400101", 10);
		c.await("sysinfo 1 FeedBack_Common_159"); // no capital 2
		Thread.sleep(1050);
		// Asking for 4 from a row that holds 3 gets 155, not the 159 for missing capital, so the
		// count is checked before the money.
		c.custom(325, "shop_item_2", 4, 0, "i1400102", 20);
		c.await("sysinfo 1 FeedBack_Common_155"); // only 3 for sale
	}
}
