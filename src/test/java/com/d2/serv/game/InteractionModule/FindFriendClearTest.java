/*
 * Binds b to referrer a through custom 333 and 330, waits up to about 5 s for b's VouchName to
 * show a, and then sends Cmd 55. It then checks that the name is empty and the prize record has no
 * rows.
 */
package com.d2.serv.game.InteractionModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.Cmd;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.RecordIndex;

/** Cmd 55 (COMMAND_FINDfRIEND_CLEAR) drops a player's bound referrer and its unclaimed prize flags */
public class FindFriendClearTest {
	@Test
	void clearReferrer() throws Exception {
		Client a = newPlayer(), b = newPlayer();
		a.await("custom 53 ");
		a.custom(333);
		b.custom(330, a.name);
		for (int i = 0; i < 250 && FindFriendSystemTest.vouch(b).isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(a.name, FindFriendSystemTest.vouch(b));
		// Cmd comes from RoleLevelJobsTest; the assertions right after it read the result
		// directly, with no polling.
		Cmd(b, 55);
		assertEquals("", FindFriendSystemTest.vouch(b));
		assertEquals(0, (int) onLogic(() -> K().GetRecordRows(b.id, RecordIndex.FindFriendPrizeRec)));
	}
}
