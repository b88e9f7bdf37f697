/*
 * Achievements are driven through a logged-in player: custom messages 466, 468, 469 and 476 go
 * from the client, and rule events come from kernel Command 261, run on the logic thread. Each
 * step waits for a server reply by its line prefix. Kernel state is read only inside onLogic:
 * EffortRec rows, TotalEffortScore and CapitalType2. A one-argument 469 is answered with custom
 * 234, and 468 works only once CapitalType2 is set.
 */
package com.d2.serv.game.EffortModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 83: achievements (the level-1 achievement is finished at the first login) and the rules behind them */
public class EffortJobsTest {
	/**
	 * Kernel queries must run on the logic thread, so this reads the int property there and waits
	 * for it.
	 */
	static int prop(Client c, int p) {
		return onLogic(() -> K().QueryInt(c.id, p));
	}

	@Test
	void openPanelAndCompare() {
		Client c = newPlayer();
		c.await("custom 233 [1001]");
		c.custom(466);
		// Only the start of custom 231 is checked, so any fields after the fifth may vary.
		assertTrue(c.await("custom 231 ").line.startsWith("custom 231 [5, 1, 1, 2, 0"));
		c.custom(469, 1001);
		c.await("custom 234 [1001, 1, 1]");
	}

	@Test
	void refreshRulesGrantOnceAndFollowDependencies() throws InterruptedException {
		Client c = newPlayer();
		onLogic(() -> {
			VarList v = new VarList();
			v.AddInt(4); // 竞技规则: 一次 20 连胜结束
			v.AddInt(2);
			v.AddInt(20);
			K().Command(c.id, 261, v);
			VarList once = new VarList();
			once.AddInt(8); // 事件规则 (条件类型 3) 触发两次
			K().Command(c.id, 261, once);
			K().Command(c.id, 261, once);
		});
		c.await("custom 233 [1302]"); // 1301 完成后, 依赖它的 1302 也完成
		c.await("custom 233 [1701]");
		assertEquals(4, (int) onLogic(() -> K().GetRecordRows(c.id, RecordIndex.EffortRec)));
		// The four EffortRec rows listed by custom 255 (1001, 1301, 1302, 1701) add up to a total
		// of 45.
		assertEquals(5 + 10 + 20 + 10, prop(c, PropertyIndex.TotalEffortScore));
		// 宠物技能删除也用 469 (三个参数), 成就比较只认一个参数; 不认识的成就没有回复
		c.clear();
		c.custom(469, 0, 1, 0);
		// No reply is expected here, so the sleeps give any wrong custom 234 time to arrive before
		// the check at the end.
		Thread.sleep(600);
		c.custom(469, 99);
		Thread.sleep(600);
		c.custom(476);
		c.await("custom 255 [4, 1001, 1301, 1302, 1701]");
		assertFalse(c.replies.toString().contains("custom 234"));
	}

	@Test
	void showingNeedsCapital() throws InterruptedException {
		Client c = newPlayer();
		c.await("custom 233 [1001]");
		c.custom(468, 1001);
		// Without CapitalType2 the show request gets no compare sysinfo, and the sleep leaves time
		// for one to show up.
		Thread.sleep(500);
		assertFalse(c.replies.stream().anyMatch(r -> r.line.contains("PlayerEffortCompare")));
		onLogic(() -> K().SetInt(c.id, PropertyIndex.CapitalType2, 3));
		Thread.sleep(600);
		c.custom(468, 1001);
		c.await("sysinfo 1 PlayerEffortCompare");
		// CapitalType2 goes from 3 to 1, so one show costs 2.
		assertEquals(1, prop(c, PropertyIndex.CapitalType2));
	}
}
