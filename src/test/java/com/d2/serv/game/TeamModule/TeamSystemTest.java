/*
 * Plays two fresh players through team requests, replies, team chat and quitting via client
 * customs, and checks the outcome in each player's team record on the logic thread. Replies go
 * through the message box whose serial the invited player receives. Row counts are polled because
 * the server applies them after the customs return.
 */
package com.d2.serv.game.TeamModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.RecordIndex;

/** Job 62: teams (custom 260-276) through the running game server. */
public class TeamSystemTest {

	static int rows(Client c) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetRecordRows(c.id, RecordIndex.TeamRec));
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 s, until the team record has n rows. The final
	 * assert makes a timeout fail with the real count.
	 */
	static void awaitRows(Client c, int n) throws InterruptedException {
		for (int i = 0; i < 250 && rows(c) != n; i++)
			Thread.sleep(20);
		assertEquals(n, rows(c));
	}

	@Test
	public void requestAcceptedFormsATeamOfTwo() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(260, b.name);
		b.msgbox(b.await("msgbox serial").serial, 1);
		awaitRows(a, 2);
		awaitRows(b, 2);
		// Finds a's row in b's team record by the name in column 0, then reads column 1 of that
		// row.
		assertEquals(1, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(b.id, RecordIndex.TeamRec,
				GameWorldFixture.K().FindRecordString(b.id, RecordIndex.TeamRec, 0, a.name), 1))); // a is captain
	}

	@Test
	public void teamRulesSelfRefuseChatAndQuit() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(260, a.name);
		assertEquals("Team_Err_CantRequestSelf", a.await("msgbox serial").key);
		a.clear();
		Thread.sleep(550); // the kernel drops custom 260 within 500 ms of the last one
		a.custom(260, b.name);
		b.msgbox(b.await("msgbox serial").serial, 0); // b refuses
		assertEquals("Team_Msg_RefuseTeam", a.await("msgbox serial").key);
		assertEquals(0, rows(a));
		b.clear();
		Thread.sleep(550);
		a.custom(260, b.name);
		b.msgbox(b.await("msgbox serial").serial, 1);
		awaitRows(b, 2);
		b.custom(40, 4, "hi team"); // team chat reaches every member
		a.await("custom 6 [-1, 0, 0, 4, \"" + b.name + "\", \"hi team\"]");
		b.custom(270); // the member quits: a team of two is disbanded
		awaitRows(a, 0);
		assertEquals(0, rows(b));
	}
}
