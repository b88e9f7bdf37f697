/*
 * Drives the wait flag through server commands 50 and 51 and client customs 51, 507 and 52. The
 * scene and dice count must stay unchanged while waiting and move once the wait ends, and a
 * WaitTime 30 s in the past must clear itself on the next IsWait. A second test sets HP and MP
 * against their maxima and reads the derived percentage properties.
 */
package com.d2.serv.game.LiveModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 103: the wait flag (Cmd 50/51) that blocks dice, scene changes and out-search; HP/MP ratio callbacks (LiftSystem) */
public class AsynSystemTest {
	@Test
	void waitBlocksUntilEnded() {
		Client c = Ready();
		IAsynSystem asyn = (IAsynSystem) K().FindModule("AsynSystem");
		Cmd(c, 50);
		assertTrue(onLogic(() -> asyn.IsWait(c.id)));
		c.custom(51); // 出城要等
		c.custom(507); // 掷骰子也要等
		// Sync makes sure customs 51 and 507 were handled before scene 1 and the dice count of 8
		// are read as unchanged.
		Sync(c);
		assertEquals(1, Int(c, PropertyIndex.LogicSceneID));
		assertEquals(8, Int(c, PropertyIndex.DiceCurCnt));
		Cmd(c, 51);
		assertEquals(0, Int(c, PropertyIndex.WaitTime));
		c.custom(52, 0);
		Sync(c);
		assertEquals(2, Int(c, PropertyIndex.LogicSceneID));
		// 30 秒后自己过期
		Set(c, PropertyIndex.WaitTime, (int) (System.currentTimeMillis() / 1000) - 30);
		assertFalse(onLogic(() -> asyn.IsWait(c.id)));
		assertEquals(0, Int(c, PropertyIndex.WaitTime));
	}

	@Test
	void hpAndMpRatios() {
		Client c = newPlayer();
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.MaxHP, 200);
			K().SetInt(c.id, PropertyIndex.HP, 50);
			K().SetInt(c.id, PropertyIndex.MaxMP, 80);
			K().SetInt(c.id, PropertyIndex.MP, 60);
		});
		// 50 of 200 HP gives 25, and 60 of 80 MP gives 75.
		assertEquals(25, Int(c, PropertyIndex.HPRatio));
		assertEquals(75, Int(c, PropertyIndex.MPRatio));
	}
}
