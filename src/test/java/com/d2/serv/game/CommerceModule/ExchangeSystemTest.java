/*
 * Exercises player-to-player trade through live clients: a request, an accept that opens exchange
 * view 11 for both, offers of currency, locking, agreeing and cancelling. open performs the
 * request-accept handshake; the tests then step both sides through lock and OK, waiting for each
 * feedback message before the next move, and compare CapitalType0 before and after.
 */
package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 64: player-to-player trade (custom 70-75) through the running game server. */
public class ExchangeSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	static Client player(int level) {
		Client c = GameWorldFixture.newPlayer();
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.Level, level));
		return c;
	}

	/** a asks b to trade and b accepts: both see the other's exchange box (view 11) */
	static void open(Client a, Client b) {
		// Custom 74 names the target; the target sees custom 7 with the requester's name and
		// answers 75 with 1 to accept.
		a.custom(74, b.name);
		b.await("custom 7 [\"" + a.name + "\"]");
		b.custom(75, a.name, 1);
		a.await("view 11 ");
		b.await("view 11 ");
	}

	@Test
	public void tradeMoneyForMoney() throws Exception {
		Client a = player(20), b = player(20);
		int a0 = prop(a, PropertyIndex.CapitalType0), b0 = prop(b, PropertyIndex.CapitalType0);
		open(a, b);
		// a offers 300 and b offers 100, so after the trade a is down 200 and b is up 200.
		a.custom(73, 0, 300);
		b.custom(73, 0, 100);
		a.custom(71); // lock
		b.await("sysinfo 1 FeedBack_Common_085");
		// Each lock and OK is sent only after the other side's feedback arrives, which keeps the
		// steps in order.
		b.custom(71);
		a.await("sysinfo 1 FeedBack_Common_087");
		a.custom(70); // OK
		b.await("sysinfo 1 FeedBack_Common_086");
		b.custom(70);
		a.await("sysinfo 1 FeedBack_Common_088");
		assertEquals(a0 - 200, prop(a, PropertyIndex.CapitalType0));
		assertEquals(b0 + 200, prop(b, PropertyIndex.CapitalType0));
	}

	@Test
	public void tradeRulesLevelOfflineAndCancel() throws Exception {
		Client low = player(19), a = player(20), b = player(20);
		low.custom(74, a.name);
		low.await("sysinfo 1 FeedBack_Common_082"); // trading from level 20
		a.custom(74, "nobody-here");
		a.await("sysinfo 1 FeedBack_Common_026");
		// Asking the level-19 player is refused as well, with a different message.
		a.custom(74, low.name);
		a.await("sysinfo 1 FeedBack_Common_083");
		a.custom(74, b.name);
		b.await("custom 7 ");
		b.custom(75, a.name, 2); // b refuses
		a.await("sysinfo 1 FeedBack_Common_024");
		b.custom(75, a.name, 1);
		a.await("view 11 ");
		a.custom(73, 0, 999999); // more than a has: clamped to a's capital
		a.custom(72); // cancel
		b.await("sysinfo 2 FeedBack_Common_040");
		a.await("viewremove 11");
		// After the cancel, b no longer has view 10.
		assertEquals(false, GameWorldFixture.onLogic(() -> GameWorldFixture.K().FindView(b.id, 10)));
		a.clear();
		a.custom(74, b.name);
		b.custom(75, a.name, 1);
		a.await("view 11 ");
		b.logout(); // going offline ends the trade
		a.await("sysinfo 2 FeedBack_Common_038");
		a.await("viewremove 11");
		// a's State is back to 0 once the partner logs out.
		assertEquals(0, prop(a, PropertyIndex.State));
	}

	@Test
	public void lockedOfferCannotChange() throws Exception {
		Client a = player(20), b = player(20);
		int a0 = prop(a, PropertyIndex.CapitalType0), b0 = prop(b, PropertyIndex.CapitalType0);
		open(a, b);
		a.custom(73, 0, 300);
		a.custom(71); // lock
		b.await("sysinfo 1 FeedBack_Common_085");
		b.custom(71);
		a.await("sysinfo 1 FeedBack_Common_087");
		b.custom(70); // b agrees to a's 300
		a.await("sysinfo 1 FeedBack_Common_086");
		// Once b has agreed, a's attempt to change the offer to 0 is ignored and the full 300
		// still moves.
		a.custom(73, 0, 0); // a's offer is locked
		a.custom(70);
		b.await("sysinfo 1 FeedBack_Common_088");
		assertEquals(a0 - 300, prop(a, PropertyIndex.CapitalType0));
		assertEquals(b0 + 300, prop(b, PropertyIndex.CapitalType0));
	}
}
