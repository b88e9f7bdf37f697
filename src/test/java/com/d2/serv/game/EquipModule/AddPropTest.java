/*
 * A new sword gets one AddPropRec row whose columns are property index, rolled value and property
 * name. One test sets the index to -7, logs out and polls until the role leaves the world. It then
 * logs in again and finds the item by its saved PackBox0 slot, expecting the row renewed. The
 * other test wears the sword and compares the rolled value with the player's StrengthEquip.
 */
package com.d2.serv.game.EquipModule;

import static com.d2.serv.game.ContainerModule.JobKit.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 46: random extra props on new equipment (Equip/AddProp.ini), their property index renewed when the item loads */
public class AddPropTest {
	/**
	 * Joins columns 0-2 of row 0 as "index, value, name" so one string compare checks the whole
	 * row.
	 */
	static String row(FIXEDNESSID it) {
		return onLogic(() -> K().QueryRecordInt(it, RecordIndex.AddPropRec, 0, 0) + ", " + K().QueryRecordInt(it, RecordIndex.AddPropRec, 0, 1)
				+ ", " + K().QueryRecordString(it, RecordIndex.AddPropRec, 0, 2));
	}

	@Test
	void newEquipmentGetsExtraProps() throws Exception {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1); // [i0002] StrengthEquip=100, +-20%
		assertEquals(1, (int) onLogic(() -> K().GetRecordRows(sword, RecordIndex.AddPropRec)));
		int v = onLogic(() -> K().QueryRecordInt(sword, RecordIndex.AddPropRec, 0, 1));
		// 100 ± 20% gives the range 80 to 120.
		assertTrue(v >= 80 && v <= 120, "" + v);
		String want = PropertyIndex.StrengthEquip + ", " + v + ", StrengthEquip";
		assertEquals(want, row(sword));
		// The item object changes on reload, so it is found again by its pack slot.
		int slot = pos(sword);
		onLogic(() -> K().SetRecordInt(sword, RecordIndex.AddPropRec, 0, 0, -7)); // 旧的属性下标
		c.logout();
		// Polls up to 100 × 50 ms = 5 s until the logout has finished, so the next login loads the
		// item again.
		for (int i = 0; i < 100 && onLogic(() -> K().FindPlayerGameWorld(c.name)); i++)
			Thread.sleep(50);
		Client again = connect();
		assertTrue(again.login(c.account, c.password, c.name).line.startsWith("login ok"));
		assertEquals(want, row(item(again, "PackBox0", slot)));
		again.close();
	}

	@Test
	void wornExtraPropsCount() {
		Client c = player();
		FIXEDNESSID sword = EquipJobsTest.wear(c, "i0002", 0);
		sync(c);
		assertEquals((int) onLogic(() -> K().QueryRecordInt(sword, RecordIndex.AddPropRec, 0, 1)), q(c.id, PropertyIndex.StrengthEquip));
	}
}
