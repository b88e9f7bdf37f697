/*
 * Runs the toll-gate, single-gate tower, pull-rocker and card-flip features through a live client
 * and checks scene IDs, currency and records in the kernel. Because client messages are handled on
 * the logic thread later, helpers poll a property until it reaches the expected value. inGate
 * walks from the hall into gate 1, and passGate builds on it to win both monster points and reach
 * the card flip, which the card test and the refusals test reuse.
 */
package com.d2.serv.game.CloneSceneModule;

import static com.d2.serv.game.ContainerModule.JobKit.send;
import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.Ready;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.FightModule.FightSystem;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 77-80: toll-gate ranks, single-gate tower, pull-rocker monsters and the toll-gate card flip */
public class CloneSceneJobsTest {
	static int prop(Client c, int p) {
		return onLogic(() -> K().QueryInt(c.id, p));
	}

	/** 客户端消息在逻辑线程上处理完之前属性还是旧值: 最多等 5 秒 */
	static int await(Client c, int p, int v) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, and returns the last value read, so on timeout the
		// caller's assertion shows the value actually reached instead of hanging.
		for (int i = 0; i < 100 && prop(c, p) != v; i++)
			Thread.sleep(50);
		return prop(c, p);
	}

	static void set(Client c, int p, int v) {
		onLogic(() -> K().SetInt(c.id, p, v));
	}

	/** 进关卡大厅 3001 (大厅 NPC 的脚本经 JsScriptSystem.GetTollgateCloneScene 进), 再进关卡 1 的场景 3002 */
	static Client inGate(Client c) throws InterruptedException {
		c.select(c.find("n1500105"), 3001); // 副本引导员 (npc/tollgate.js): 进副本大厅
		assertEquals(3001, await(c, PropertyIndex.LogicSceneID, 3001));
		// Custom 311 with 1 picks gate 1 from the hall; outside the hall it is refused, as the
		// refusals test shows.
		c.custom(311, 1);
		assertEquals(3002, await(c, PropertyIndex.LogicSceneID, 3002));
		return c;
	}

	/** 进关卡 1, 打赢两个怪物点 (101, 102; 每场的战斗窗口不等), 通关的消息框点确定: 开始翻牌 (custom 235) */
	static Client passGate(Client c) throws InterruptedException {
		inGate(c);
		for (int point : new int[] { 101, 102 }) {
			send(c, 313, point);
			assertEquals(point, await(c, PropertyIndex.PassFightMonsterPointID, point));
			// Ends the fight on the logic thread instead of playing it out, so the next point can
			// be started.
			onLogic(() -> FightSystem.H_EndFight(c.id, 0L, 0));
		}
		// Clearing old replies makes the msgbox wait below match only the box raised after custom
		// 317.
		c.clear();
		send(c, 317, 102);
		c.msgbox(c.await("msgbox serial ").serial, 1); // TollGate_PassSuccess
		c.await("custom 235");
		return c;
	}

	@Test
	void tollGateExitRecordsProgressInRank() {
		Client c = newPlayer();
		// 在关卡 1 里, 打过了第一个怪物点 (101), 正在第二个 (102)
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.AtTollGateID, 1);
			K().SetInt(c.id, PropertyIndex.AtSubTollGateID, 11);
			K().SetInt(c.id, PropertyIndex.AtFightMonstePointID, 102);
			K().SetInt(c.id, PropertyIndex.PassFightMonsterPointID, 101);
		});
		c.custom(314);
		c.custom(315, 1);
		// Leaving with 315 puts the player's entry, ending in 50, into the custom 100 rank reply
		// and resets AtTollGateID.
		assertTrue(c.await("custom 100 ").line.contains("\"" + c.name + "\", 50]"));
		assertEquals(0, prop(c, PropertyIndex.AtTollGateID));
	}

	@Test
	void singleGateEntryPaysAndSetsStartFloor() throws InterruptedException {
		Client c = Ready();
		int money = prop(c, PropertyIndex.CapitalType0);
		c.custom(375, 0);
		// Entering the tower with 375 costs 10 of currency 0 and starts the player at floor 1.
		assertEquals(money - 10, await(c, PropertyIndex.CapitalType0, money - 10));
		assertEquals(1, prop(c, PropertyIndex.SGateCurOrder));
		assertEquals(3003, prop(c, PropertyIndex.LogicSceneID)); // 在塔里
	}

	@Test
	void pullRockerDrawsThreeMonsters() throws InterruptedException {
		Client c = Ready();
		c.custom(51); // 出城到可摇杆的野外场景 2
		assertEquals(2, await(c, PropertyIndex.LogicSceneID, 2));
		c.custom(431);
		// The pattern accepts exactly three monster configs, each n1500001 or n1500002, after a
		// leading 2.
		assertTrue(c.await("custom 160 ").line.matches("custom 160 \\[2, (\"n150000[12]\"(, |\\])){3}"));
		assertTrue(prop(c, PropertyIndex.LastPullRockerTime) > 0);
	}

	@Test
	void tollGateCardFlipGivesPickedCard() throws InterruptedException {
		Client c = passGate(Ready()); // 通关后还在关卡场景里翻牌
		// Reads the card in row 2 of TGCardRec before flipping, since custom 499 with 2 picks that
		// row.
		String card = onLogic(() -> K().QueryRecordString(c.id, RecordIndex.TGCardRec, 2, 0));
		int had = onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, card)); // 通关奖励里也有奇石
		c.custom(499, 2);
		assertTrue(c.await("custom 239 ").line.startsWith("custom 239 [2, \"" + card + "\""));
		assertEquals(had + 1, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, card)));
		// Picking a card resets TGCardState to 0.
		assertEquals(0, prop(c, PropertyIndex.TGCardState));
		c.custom(500); // 回城
		assertEquals(1, await(c, PropertyIndex.LogicSceneID, 1));
	}

	@Test
	void refusals() throws InterruptedException {
		Client c = Ready();
		c.custom(311, 1); // 不在关卡大厅
		c.custom(499, 0); // 不在关卡场景里不能领牌
		set(c, PropertyIndex.CapitalType0, 5);
		c.custom(375, 0); // 进塔要 10 个 0 类货币
		c.await("msgbox serial ");
		assertTrue(c.replies.stream().anyMatch(r -> r.line.contains("SingleGate_108")));
		assertEquals(0, prop(c, PropertyIndex.AtTollGateID)); // 311 在 375 之前处理完
		assertEquals(5, prop(c, PropertyIndex.CapitalType0));
		Thread.sleep(2000); // 311 每 2 秒最多收一次 (ClientCustomDefine)
		passGate(c);
		c.custom(498, 0, 1); // 看牌只能花 2 或 3 类货币
		c.custom(498, 0, 2); // 2 类货币不够
		Thread.sleep(500);
		// Neither look attempt raises the look count or draws a 237 or 239 reply.
		assertEquals(0, prop(c, PropertyIndex.TGCardLookCnt));
		assertFalse(c.replies.stream().anyMatch(r -> r.line.startsWith("custom 237") || r.line.startsWith("custom 239")));
	}
}
