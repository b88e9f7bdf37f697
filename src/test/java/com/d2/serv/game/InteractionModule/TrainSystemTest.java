package com.d2.serv.game.InteractionModule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 63: training rooms (custom 440-449) through the game server and the train domain. */
public class TrainSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	/**
	 * Polls up to 250 x 20 ms = 5 s for the value, then asserts the final one.
	 */
	static void awaitProp(Client c, int p, int v) throws InterruptedException {
		for (int i = 0; i < 250 && prop(c, p) != v; i++)
			Thread.sleep(20);
		assertEquals(v, prop(c, p));
	}

	/** enters a room (custom 440) and returns a free seat of the room list it answers (custom 165 [room, n, (seat, name, ..)*]) */
	static int enter(Client c, int room) {
		c.clear();
		c.custom(440, room);
		VarList v = c.await("custom 165 [" + room + ",").args;
		HashSet<Integer> taken = new HashSet<Integer>();
		// Entries start at index 2, after room and n. A seat counts as taken only when an Integer
		// is followed by a non-empty name, and stepping by one still finds pairs that are out of
		// line.
		for (int i = 2; i + 1 < v.Size(); i++) {
			if (v.GetValue(i) instanceof Integer && v.GetValue(i + 1) instanceof String && v.StringValue(i + 1).length() > 0)
				taken.add(v.IntValue(i));
		}
		// This is the lowest seat number not taken, or 0 when the list has no entries.
		int seat = 0;
		while (taken.contains(seat))
			seat++;
		return seat;
	}

	@Test
	public void enterStartAndEndTraining() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		int money = prop(c, PropertyIndex.CapitalType0);
		int seat = enter(c, 0);
		assertEquals(500, prop(c, PropertyIndex.LastTrainChannel)); // room 0's chat channel
		c.custom(442, 0, seat); // level 1 costs 11 (interaction/TrainExp.ini cost)
		awaitProp(c, PropertyIndex.TrainRoom, 1);
		assertEquals(money - 11, prop(c, PropertyIndex.CapitalType0));
		// While training, the free time lies after the world's now.
		assertTrue(prop(c, PropertyIndex.TrainFreeTime) > GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetGameWorldNow()));
		c.custom(443); // end: the seat is free again
		awaitProp(c, PropertyIndex.TrainRoom, 0);
		assertEquals(0, prop(c, PropertyIndex.TrainFreeTime));
	}

	@Test
	public void startRulesMoneyAndSpecialRoom() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType0, 10));
		c.custom(442, 0, 7); // 10 of capital 0 is less than the 11 it costs
		Thread.sleep(1550); // the kernel drops custom 442 within 1.5 s
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType0, 100));
		c.custom(442, 2, 0); // room 2 is special (TrainConfig.ini Normal=2): needs compete rank 2
		// Entering takes no pause. The start into room 1 waits 1.5 s so it is not dropped after
		// the custom 442 above.
		int seat = enter(c, 1);
		Thread.sleep(1550);
		c.custom(442, 1, seat);
		awaitProp(c, PropertyIndex.TrainRoom, 2);
		// 100 - 11: only the room 1 start was charged, and the room 2 attempt took nothing.
		assertEquals(89, prop(c, PropertyIndex.CapitalType0));
		c.custom(443);
		awaitProp(c, PropertyIndex.TrainRoom, 0);
	}
}
