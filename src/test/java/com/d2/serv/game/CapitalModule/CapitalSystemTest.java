/*
 * Calls the CapitalSystem module directly on a new player and reads the resulting properties back.
 * The first test checks that IncCapital and DecCapital return the amount moved and update the
 * balance and spending totals; the second checks the Can* queries, the cap, a zero decrease and a
 * decrease whose reason is not counted as consumption.
 */
package com.d2.serv.game.CapitalModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 71: currency increase and decrease (the CapitalSystem module other systems call), on a logged-in player. */
public class CapitalSystemTest {

	static ICapitalSystem cap() {
		return (ICapitalSystem) GameWorldFixture.K().FindModule("CapitalSystem");
	}

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	@Test
	public void incAndDecChangeThePlayersCapital() {
		Client c = GameWorldFixture.newPlayer();
		int before = prop(c, PropertyIndex.CapitalType2);
		// Each call returns the amount actually moved: 50 in, then 30 out, a net 20 on
		// CapitalType2.
		assertEquals(50, (int) GameWorldFixture.onLogic(() -> cap().IncCapital(c.id, 2, 50, 1, "test")));
		assertEquals(30, (int) GameWorldFixture.onLogic(() -> cap().DecCapital(c.id, 2, 30, 1, "test")));
		assertEquals(before + 20, prop(c, PropertyIndex.CapitalType2));
		assertEquals(30, prop(c, PropertyIndex.TotalConsume)); // spending capital 2 counts as consumption
		assertEquals(30, prop(c, PropertyIndex.CostCapital2));
	}

	@Test
	public void capitalRulesTypeValueCapAndShortBalance() {
		Client c = GameWorldFixture.newPlayer();
		// At 99999900, an increase of 300 meets the cap after 100 (100000000 - 99999900), which is
		// what CanIncCapital reports below.
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType3, 99999900));
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType1, 40));
		assertEquals(0, (int) GameWorldFixture.onLogic(() -> cap().CanIncCapital(c.id, 4, 10, 1))); // types are 0..3
		// A negative amount is refused with 0.
		assertEquals(0, (int) GameWorldFixture.onLogic(() -> cap().CanDecCapital(c.id, 1, -5, 1)));
		assertEquals(100, (int) GameWorldFixture.onLogic(() -> cap().CanIncCapital(c.id, 3, 300, 1))); // capped at 100000000
		assertEquals(40, (int) GameWorldFixture.onLogic(() -> cap().CanDecCapital(c.id, 1, 70, 1))); // only what there is
		// Decreasing by zero returns 0 and leaves the 40 untouched, as the next check shows.
		assertEquals(0, (int) GameWorldFixture.onLogic(() -> cap().DecCapital(c.id, 1, 0, 1, "")));
		assertEquals(40, prop(c, PropertyIndex.CapitalType1));
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 10));
		// The whole 5 is taken from the balance of 10, yet TotalConsume stays 0 because of the
		// reason code.
		assertEquals(5, (int) GameWorldFixture.onLogic(() -> cap().DecCapital(c.id, 2, 5, 27, ""))); // a market purchase
		assertEquals(0, prop(c, PropertyIndex.TotalConsume)); // reasons 27, 81 and 89 are not consumption
	}
}
