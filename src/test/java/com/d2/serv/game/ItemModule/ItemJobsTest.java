/*
 * Uses items from a logged-in client, by selecting them or by batch use through message 395. It
 * then checks HP, stack counts, capital and the daily-use record on the server. hpAfterUse resets
 * HP to 10 before each use, so a result of 10 means the use did nothing.
 */
package com.d2.serv.game.ItemModule;

import static com.d2.serv.game.ContainerModule.JobKit.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 31: using items (select runs the item's script, batch use), from a logged-in player's client */
public class ItemJobsTest {
	/**
	 * Sync before reading makes sure the select has been handled on the server first.
	 */
	static int hpAfterUse(Client c, FIXEDNESSID item) {
		onLogic(() -> K().SetInt(c.id, PropertyIndex.HP, 10));
		c.select(item, 1);
		sync(c);
		return q(c.id, PropertyIndex.HP);
	}

	@Test
	void useAndBatchUse() {
		Client c = player();
		FIXEDNESSID med = item(c, "PackBox0", 0); // 5 小还丹 (item/medicine.js: +50 HP each, daily count type 1)
		assertEquals(60, hpAfterUse(c, med));
		assertEquals(4, q(med, PropertyIndex.ItemFoldNum));
		assertEquals(9, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.UseLimitCountRec, 0, 1)));
		FIXEDNESSID bag = give(c, "i3002", 3); // item/moneybag.js: 100 of capital 0 each
		// Uses 2 of the 3 bags at 100 each, adding 200 to capital 0 and leaving 1 in the stack.
		send(c, 395, 25, pos(bag), 2);
		sync(c);
		assertEquals(100200, q(c.id, PropertyIndex.CapitalType0));
		assertEquals(1, q(bag, PropertyIndex.ItemFoldNum));
	}

	@Test
	void refusals() {
		Client c = player(), other = player();
		FIXEDNESSID med = item(c, "PackBox0", 0);
		assertEquals(10, hpAfterUse(c, item(other, "PackBox0", 0))); // another player's item
		onLogic(() -> K().SetInt(med, PropertyIndex.ItemUseLevel, 50));
		assertEquals(10, hpAfterUse(c, med)); // level 1 < 50
		onLogic(() -> K().SetInt(med, PropertyIndex.ItemUseLevel, 1));
		// 6 is more than the stack of 5, so nothing is used.
		send(c, 395, 25, 0, 6); // more than the stack
		// Column 1 of the use-limit row is set to 1, so a batch of 2 is refused with
		// lg_SustainItem_CD.
		onLogic(() -> K().SetRecordInt(c.id, RecordIndex.UseLimitCountRec, 0, 1, 1));
		send(c, 395, 25, 0, 2); // one use left today
		said(c, "lg_SustainItem_CD");
		// None of the refused uses consumed an item or changed HP.
		assertEquals(5, q(med, PropertyIndex.ItemFoldNum));
		assertEquals(5, q(item(other, "PackBox0", 0), PropertyIndex.ItemFoldNum));
		assertEquals(10, q(c.id, PropertyIndex.HP));
	}
}
