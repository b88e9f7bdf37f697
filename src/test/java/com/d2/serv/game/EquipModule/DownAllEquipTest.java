/*
 * After a sword is worn, custom 130 must empty EquipBox and drop MinAtkEquip from 10 to 0. The
 * pack must then hold one more i0002.
 */
package com.d2.serv.game.EquipModule;

import static com.d2.serv.game.ContainerModule.JobKit.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Public.PropertyIndex;

/** Take off all equipment into the pack (custom 130) */
public class DownAllEquipTest {
	@Test
	void downAllEquip() {
		Client c = player();
		EquipJobsTest.wear(c, "i0002", 0);
		sync(c);
		assertEquals(10, q(c.id, PropertyIndex.MinAtkEquip));
		// The count is taken after wearing, so the +1 is the sword coming back.
		int swords = swords(c);
		send(c, 130);
		sync(c);
		assertEquals("", box(c, "EquipBox"));
		assertEquals(0, q(c.id, PropertyIndex.MinAtkEquip));
		assertEquals(swords + 1, swords(c));
	}

	static int swords(Client c) {
		return onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i0002"));
	}
}
