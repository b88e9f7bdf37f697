package com.d2.serv.game.CompeteModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.FightModule.FightJobsTest;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;

/** Compete panel: look at a rival (custom 81) and roll a fight against a random one (custom 83); rank 0 rival n1500104 */
public class CompeteRollTest {
	@Test
	void selectRivalAndRollFight() throws InterruptedException {
		Client c = FightJobsTest.Fighter();
		FIXEDNESSID npc = onLogic(() -> K().Create("n1500103"));
		c.select(npc, 1501); // 进竞技场: 段位 0 的对手表 (compete/competenpc.ini)
		c.await("custom 23");
		c.clear();
		c.custom(81, 0);
		// Rival 0 as configured for rank 0, given field by field.
		assertEquals("custom 1 [0, \"陪练\", 0, 800, 0, 0, 10, 10, 10, 10, 10]", c.await("custom 1 [").line);
		int honor = FightJobsTest.Int(c, PropertyIndex.Honor);
		c.custom(83, 0); // 摇到陪练, 打完 (战斗域回来 Cmd 27) 得段位荣誉 10
		// Waits up to 5 s for the fight result from the battle domain.
		for (int i = 0; i < 250 && FightJobsTest.Int(c, PropertyIndex.Honor) == honor; i++)
			Thread.sleep(20);
		assertEquals(honor + 10, FightJobsTest.Int(c, PropertyIndex.Honor));
		// The roll flag is not left at 1 after the fight.
		assertNotEquals(1, FightJobsTest.Int(c, PropertyIndex.CompeteIsRoll));
		// State is reset to idle so the refusal below comes from the cooldown alone.
		onLogic(() -> K().SetInt(c.id, PropertyIndex.State, 0));
		c.custom(83, 0); // 冷却 60 秒内不能再打
		c.await("sysinfo 2 FeedBack_Common_115");
		assertEquals(honor + 10, FightJobsTest.Int(c, PropertyIndex.Honor));
	}
}
