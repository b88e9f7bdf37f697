package com.d2.serv.game.InteractionModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 61: referral (custom 330-333) through the game server and the findfriend domain (Resource/System.ini findfriend=1). */
public class FindFriendSystemTest {

	/**
	 * Read on the logic thread, where the kernel's objects are driven.
	 */
	static String vouch(Client c) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryString(c.id, PropertyIndex.VouchName));
	}

	@Test
	public void bindToAReferrerAndLookAtBothSides() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.await("custom 53 [\"" + a.account + "\"]"); // the account, for the referral link
		a.custom(333); // a copies its link: a becomes a referrer
		b.custom(330, a.name);
		// Custom 330 is handled later on the logic thread, so this polls up to 250 x 20 ms = 5 s.
		for (int i = 0; i < 250 && vouch(b).isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(a.name, vouch(b));
		b.custom(331); // b's upline and its six unclaimed prize flags
		assertEquals("custom 50 [\"" + a.name + "\", 0, 0, 0, 0, 0, 0]", b.await("custom 50 ").line);
		a.custom(331); // a's downline summary from the domain
		a.await("custom 49 ");
		b.custom(330, "someone-else"); // bound once only
		b.custom(331);
		// The refused rebind sends nothing to await, so a fixed pause gives it time to be handled
		// before the check.
		Thread.sleep(300);
		assertEquals(a.name, vouch(b));
	}
}
