/*
 * Checks friend and enemy handling through the running server from real clients. The helpers read
 * records and properties on the logic thread. awaitRow polls because replies reach the logic
 * thread after the client call returns.
 */
package com.d2.serv.game.InteractionModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 60: friends and enemies (custom 23-30, 634) through the running game server. */
public class FriendSystemTest {

	/**
	 * Gives the row whose column 0 equals name, or -1 when none does, which the enemy removal
	 * check relies on.
	 */
	static int row(Client self, int rec, String name) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().FindRecordString(self.id, rec, 0, name));
	}

	/** waits (<= 5 s) until the record row of name is as expected: client messages reach the logic thread later */
	static void awaitRow(Client self, int rec, String name, int expected) throws InterruptedException {
		for (int i = 0; i < 250 && row(self, rec, name) != expected; i++)
			Thread.sleep(20);
		// Asserting again after the loop makes a timeout fail with the last row actually seen.
		assertEquals(expected, row(self, rec, name));
	}

	static int prop(Client self, int prop) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(self.id, prop));
	}

	@Test
	public void addFriendAcceptedMakesBothHomeFriends() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(25, b.name);
		assertEquals("Friend_Hint_AddSuccess", a.await("msgbox serial").key);
		b.msgbox(b.await("msgbox serial").serial, 1); // b accepts "Common_AddFriendPrompt"
		awaitRow(b, RecordIndex.FriendRecord, a.name, 0);
		assertEquals(0, row(a, RecordIndex.FriendRecord, b.name));
		// Column 7 of b's first friend row is 1 after accepting.
		assertEquals(1, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(b.id, RecordIndex.FriendRecord, 0, 7)));
		b.clear();
		b.custom(26, a.name); // a home friend cannot be deleted
		assertEquals("Lang_Friend_001", b.await("msgbox serial").key);
	}

	@Test
	public void friendRulesOfflineCapitalAndEnemy() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(25, "nobody-here");
		assertEquals("Friend_Err_NotOnline", a.await("msgbox serial").key);
		assertEquals(20, prop(a, PropertyIndex.MaxFriend)); // interaction.ini InitFriendCount
		a.custom(29, 5); // extending by 5 needs 5 of capital 2: refused
		Thread.sleep(2100); // the kernel drops custom 29 within 2 s
		// 7 of capital 2 covers the extension of 5 and leaves 2.
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(a.id, PropertyIndex.CapitalType2, 7));
		a.clear();
		a.custom(29, 5);
		assertEquals("Friend_Hint_ExtendSuccess", a.await("msgbox serial").key);
		assertEquals(25, prop(a, PropertyIndex.MaxFriend));
		assertEquals(2, prop(a, PropertyIndex.CapitalType2));
		a.custom(27, b.name, 1); // b becomes a's enemy, b's mail refused
		awaitRow(a, RecordIndex.EnemyRecord, b.name, 0);
		// Column 6 of the enemy row is 1 for the flag given as the second argument of custom 27.
		assertEquals(1, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(a.id, RecordIndex.EnemyRecord, 0, 6)));
		a.custom(28, b.name);
		awaitRow(a, RecordIndex.EnemyRecord, b.name, -1);
	}

	@Test
	public void extendPastTheMaximumChargesOnlyTheSlotsGranted() throws Exception {
		Client a = GameWorldFixture.newPlayer();
		GameWorldFixture.onLogic(() -> {
			// With 97 slots and a cap of 100, a request for 5 grants 3, so 10 of capital 2 drops
			// to 7.
			GameWorldFixture.K().SetInt(a.id, PropertyIndex.MaxFriend, 97); // interaction.ini MaxFriendCount 100
			GameWorldFixture.K().SetInt(a.id, PropertyIndex.CapitalType2, 10);
		});
		a.custom(29, 5);
		assertEquals("Friend_Hint_ExtendSuccess", a.await("msgbox serial").key);
		assertEquals(100, prop(a, PropertyIndex.MaxFriend));
		assertEquals(7, prop(a, PropertyIndex.CapitalType2));
	}
}
