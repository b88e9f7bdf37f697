package com.d2.serv.game.DropModule;

import static com.d2.serv.game.FightModule.FightJobsTest.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Interface.IFixedDropSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Drop jobs 51-52 (work/Resource/Drop: the wolf n1301 drops one wolf skin i1301, 5 silver, 20 exp) */
public class MonsterDropTest {
	@Test
	public void killingTheWolfDropsItsLoot() {
		Client c = Fighter();
		int silver = Capital(c, 0);
		FightWolf(c);
		assertEquals(1, PackCount(c, "i1301"));
		assertEquals(silver + 5, Capital(c, 0));
	}

	@Test
	public void lookAtFightEnd() {
		Client c = FightWolf(Fighter());
		c.custom(33, 1);
		// win, team size, exp, bonus exp, silver, kill points, item names
		assertEquals("custom 15 [1, 1, 20, 0, 5, 0, 1, \"狼皮\"]", c.await("custom 15").line);
		// the log is read once
		c.clear();
		c.custom(33, 1);
		assertEquals("custom 15 [0, 0, 0, 0, 0, 0, 0]", c.await("custom 15").line);
		assertEquals(0, onLogic(() -> K().GetRecordRows(c.id, RecordIndex.FightLogTempInt)));
	}

	@Test
	public void fixedDropCloneLeavesTheConfigAlone() {
		IFixedDropSystem fd = (IFixedDropSystem) K().FindModule("FixedDropSystem");
		onLogic(() -> fd.SetCloneFixedDropItem(fd.GetCloneFixedDropItem(1301), PropertyIndex.ItemBindingStatus, 0));
		assertEquals(1, fd.GetCloneFixedDropItem(1301).GetPlaceItemList().get(0).valueList.get(0)); // Drop/FixedDropLib.ini
	}

	@Test
	public void lootCostsEnergy() {
		// the pack leader n1305 is fought as a virtual wolf (LevelAttackRec), which loots through command 12
		FIXEDNESSID boss = onLogic(() -> {
			FIXEDNESSID b = K().Create("n1305");
			K().MoveTo(b, 100, 100);
			return b;
		});
		for (int energy = 1; energy >= 0; energy--) {
			Client c = Fighter();
			final int e = energy;
			onLogic(() -> K().SetInt(c.id, PropertyIndex.Energy, e));
			int silver = Capital(c, 0);
			c.select(boss, 1);
			c.await("custom 14");
			assertEquals(silver + 5 * energy, Capital(c, 0));
			assertEquals(energy, PackCount(c, "i1301"));
			assertEquals(0, Int(c, PropertyIndex.Energy));
		}
	}
}
