/*
 * Drives pack, depot and store-house messages from a logged-in client and then checks the kernel's
 * boxes and properties. JobKit.send waits out the kernel's interval when the same id repeats, and
 * sync blocks until earlier messages are handled. JobKit.box renders a box as
 * "[slot]configxcount", so one string compares a whole layout. Refusal cases send every bad
 * request, sync once, and confirm nothing moved or was charged.
 */
package com.d2.serv.game.ContainerModule;

import static com.d2.serv.game.ContainerModule.JobKit.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.HomeModule.HomeJobsTest;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;

/** Jobs 26-30: pack moves, pack unlock, home depot, store-house and avatar depot, from a logged-in player's client */
public class ContainerJobsTest {
	@Test
	void moveSplitAndDrop() {
		Client c = player();
		FIXEDNESSID med = item(c, "PackBox0", 0); // 5 小还丹 from playerInit.js
		// The arguments are the item, the source view and slot, the target view and slot, and a
		// count, where 0 moves the whole stack. All 5 go to slot 5 of view 26, then 2 return to
		// slot 3 of view 25 leaving 3, and the split takes 1 to slot 7 leaving 2.
		send(c, 63, med, 25, 0, 26, 5, 0);
		send(c, 63, med, 26, 5, 25, 3, 2);
		send(c, 65, med, 26, 5, 26, 7, 1); // the split message: 1 of the 3 left
		FIXEDNESSID bag = give(c, "i3002", 3);
		// Dropping the bag removes it from the pack, so neither box string below lists i3002.
		send(c, 64, bag, 25);
		sync(c);
		assertEquals("[3]i0001x2", box(c, "PackBox0"));
		assertEquals("[5]i0001x2 [7]i0001x1", box(c, "PackBox1"));
	}

	@Test
	void unlockPack() {
		Client c = newPlayer(); // 1000 of capital 0 from firstset.js (1500 in the smallest nation); pack 3 costs 1000
		int cap = q(c.id, PropertyIndex.CapitalType0);
		send(c, 284, 3);
		c.await("sysinfo 2 Container_ActivePackBoxSuccess");
		// Unlocking raises the count of unlocked packs from 2 to 3 and opens view 27 for the new
		// pack.
		assertEquals(3, q(c.id, PropertyIndex.ActivedPackBoxNum));
		assertEquals(cap - 1000, q(c.id, PropertyIndex.CapitalType0));
		assertTrue(onLogic(() -> K().FindView(c.id, 27)));
	}

	@Test
	void homeDepot() {
		Client c = HomeJobsTest.home(); // the home server sets the depot level (1) when it makes the home
		onLogic(() -> K().SetInt(c.id, PropertyIndex.CapitalType2, 100000));
		send(c, 303);
		send(c, 190, 5);
		sync(c);
		assertEquals(1, q(c.id, PropertyIndex.DepotAddCnt));
		// Adding depot space costs 10 of capital 2, so 100000 becomes 99990.
		assertEquals(99990, q(c.id, PropertyIndex.CapitalType2));
		assertTrue(onLogic(() -> K().FindView(c.id, 50)));
	}

	@Test
	void storeHouse() {
		Client c = player();
		send(c, 513, 1);
		c.await("sysinfo 2 Title_SHouse_Active_Success");
		// The 5 potions in pack slot 0 go to store-house 1, and message 514 brings them back to
		// the same slot.
		send(c, 515, 1);
		sync(c);
		assertEquals("", box(c, "PackBox0"));
		assertEquals("[0]i0001x5", box(c, "StoreHouseBox1"));
		send(c, 514, 1);
		sync(c);
		assertEquals("[0]i0001x5", box(c, "PackBox0"));
	}

	@Test
	void avatarDepot() {
		Client c = player();
		FIXEDNESSID av = give(c, "i2002", 1);
		send(c, 289, av);
		sync(c);
		assertEquals("[0]i2002x1", box(c, "AvatarDepotBox"));
		send(c, 285, 1);
		send(c, 290, 0);
		c.await("custom 212 [0, \"i2002\"");
		assertEquals(3, q(onLogic(() -> K().GetBox(c.id, K().FindBoxIndex(c.id, "AvatarDepotBox"))), PropertyIndex.BoxRowNum));
		assertEquals("", box(c, "AvatarDepotBox"));
	}

	@Test
	void refusals() {
		Client c = newPlayer(), other = player();
		onLogic(() -> K().SetInt(c.id, PropertyIndex.CapitalType0, 10));
		send(c, 284, 3); // 1000 needed
		c.await("sysinfo 2 Container_Err_ActivePackBoxCapitalLess");
		send(c, 513, 1); // 500 needed
		said(c, "Title_SHouse_Capital_Not_Enough");
		assertEquals(2, q(c.id, PropertyIndex.ActivedPackBoxNum));
		assertEquals(0, q(c.id, PropertyIndex.ActiveSHouseCount));
		send(c, 300, 0);
		send(c, 300, 1);
		FIXEDNESSID med = item(c, "PackBox0", 0);
		send(c, 63, med, 25, 0, 26, 0, 5); // a split takes fewer than the stack
		send(c, 63, item(other, "PackBox0", 0), 25, 0, 26, 0, 0); // another player's item
		send(c, 64, give(c, "i2001", 1), 25); // CanDrop=0
		send(c, 63, med, 99, 0, 26, 0, 0); // no such view
		sync(c);
		assertEquals("[0]i0001x5 [1]i2001x1", box(c, "PackBox0"));
		assertEquals("", box(c, "PackBox1"));
		assertEquals("[0]i0001x5", box(other, "PackBox0"));
		// Ten avatars fill slots 0 to 9, so putting in the i2001 from pack slot 1 is refused with
		// the full-chest message.
		onLogic(() -> { // the avatar depot holds 10
			for (int i = 0; i < 10; i++)
				K().PutInBox(K().GetBox(c.id, K().FindBoxIndex(c.id, "AvatarDepotBox")), K().Create("i2002"), i);
		});
		send(c, 289, item(c, "PackBox0", 1));
		said(c, "Common_MyChestIsFull");
	}
}
