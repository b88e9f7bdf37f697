/*
 * Drives a running game world through numbered client custom messages and checks the properties,
 * record cells and feedback lines that exploration, timed auto actions, auto attack, card turning
 * and dice produce. Each test makes its own player with Ready or newPlayer. It then waits on Sync
 * or on an expected feedback key before it reads state. Direct kernel reads and writes go through
 * onLogic. Wolf finds the scene's wolf, Back fakes elapsed time by moving a stored start time, and
 * Pause waits out the per-message rate limits.
 */
package com.d2.serv.game.RoleModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.pubdata.Domain.PubDataHarness;

/** Jobs 20-24 (out-search, auto action, auto attack, turn card, dice) (work/Resource/role; player/UseDice.js) */
public class RolePastimeJobsTest {
	/** the wolf (n1301) that npc/RefresNpc.ini puts into scene 1 at start */
	static FIXEDNESSID Wolf(Client c) {
		// Tries object indexes 1 to 999 with the client's tier and serial and returns the first
		// existing object whose config is n1301, or null if none is found in that range.
		return onLogic(() -> {
			for (int i = 1; i < 1000; i++) {
				FIXEDNESSID id = new FIXEDNESSID(c.id.m_Tier, i, c.id.m_Serial);
				if (K().Exists(id) && "n1301".equals(K().GetConfig(id)))
					return id;
			}
			return null;
		});
	}

	/** moves the player's start back: the timed jobs then see that much time passed */
	static void Back(Client c, int prop, int secs) {
		// Lowering the start time by secs makes now minus start grow by secs, so 3600 makes a
		// whole hour look elapsed without waiting.
		onLogic(() -> K().IncInt(c.id, prop, -secs));
	}

	static void Pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of returning early with a shorter wait that
			// could trip a rate limit.
			throw new IllegalStateException(e);
		}
	}

	@Test
	void outSearchLookAndClaim() {
		Client c = Ready();
		Set(c, PropertyIndex.LogicSceneID, 2); // role/RoleOutSearch.ini: 探索 1 在场景 2
		c.custom(96, 1);
		Sync(c);
		assertEquals(1, Int(c, PropertyIndex.OutSearching));
		assertEquals(1, Cell(c, RecordIndex.OutSearchBonus, 0, 3));
		c.custom(94, 1, 0, 1); // 付费看第 0 格: 第一次 100 银币
		Key(c, "FeedBack_Common_097");
		assertEquals(1, Cell(c, RecordIndex.OutSearchBonus, 0, 2)); // 看过 (不能领)
		assertTrue(Cell(c, RecordIndex.OutSearchBonus, 0, 0) > 0); // 收获种类
		onLogic(() -> { // 第 0 格定为银币 50 再领
			// Column 2 goes from 1, the looked-but-not-claimable state asserted above, to 2 so
			// that the claim with custom 93 is accepted.
			K().SetRecordInt(c.id, RecordIndex.OutSearchBonus, 0, 0, 2);
			K().SetRecordInt(c.id, RecordIndex.OutSearchBonus, 0, 2, 2);
			K().SetRecordString(c.id, RecordIndex.OutSearchBonus, 0, 1, "50");
		});
		int cap = Cap(c, 0);
		c.custom(93, 1, 0);
		// The bracketed argument is the 50 written into column 1, which is also the amount added
		// to capital 0.
		assertEquals("sysinfo 1 FeedBack_Common_108 [50]", Key(c, "FeedBack_Common_108").line);
		assertEquals(cap + 50, Cap(c, 0));
		assertEquals(0, Int(c, PropertyIndex.OutSearching));
	}

	@Test
	void autoActionStartAndComplete() {
		Client c = newPlayer();
		int cap = Cap(c, 0); // 起始银币 (选了人数最少的国家时多 500)
		c.custom(90, 3600, 1); // 普通历练 1 小时: 每级每小时 10 银币
		Sync(c);
		// One hour at level 1 costs 10 silver, and the action is worth 600.
		assertEquals(cap - 10, Cap(c, 0));
		assertEquals(600, Int(c, PropertyIndex.AutoActionValue));
		Back(c, PropertyIndex.AutoActionStartTime, 3600);
		c.custom(92, 1, 1);
		// The trailing values are hours, minutes and experience: 600 × 10% = 60, which matches Exp
		// below.
		assertTrue(Key(c, "FeedBack_AutoAction_001").line.endsWith(" [1, 0, 60]")); // 1 小时 0 分, 600 * Role/explevelmul.ini 10%
		assertEquals(60, Int(c, PropertyIndex.Exp));
		assertEquals(0, Int(c, PropertyIndex.AutoActionType));
	}

	@Test
	void autoAttackStartAndFinishNow() {
		Client c = Ready();
		FIXEDNESSID wolf = Wolf(c);
		c.custom(98, wolf, 2); // 2 次: 20 银币, 2 体力
		assertEquals("sysinfo 1 FeedBack_Common_050 [2, 20, \"Common_Money0\"]", Key(c, "FeedBack_Common_050").line);
		// State 4 marks an auto attack in progress, and two runs take one energy each (200 → 198).
		assertEquals(4, Int(c, PropertyIndex.State));
		assertEquals(198, Int(c, PropertyIndex.Energy));
		Give(c, 2, 1);
		c.custom(99, wolf, 1, 2); // 花 1 钻石立刻完成
		assertEquals("[2, \"野狼\", 40]", Key(c, "FeedBack_Common_022").line.replaceAll(".* \\[", "["));
		// Give put in exactly one diamond, so 0 left shows the finish-now charge was one diamond.
		assertEquals(0, Cap(c, 2));
		assertEquals(0, Int(c, PropertyIndex.State));
		assertEquals(0, Int(c, PropertyIndex.AutoAtkStartTime));
	}

	@Test
	void autoAttackShortOfEnergy() {
		Client c = Ready();
		Set(c, PropertyIndex.Energy, 1);
		c.custom(98, Wolf(c), 2); // 2 次要 2 体力, 只有 1: 照样挂机, 不扣体力, 结算没有经验
		Key(c, "FeedBack_Common_200");
		assertEquals(1, Int(c, PropertyIndex.Energy));
		// The run starts anyway, AutoAtkNull records that no energy was paid, and Energy stays at
		// 1.
		assertEquals(1, Int(c, PropertyIndex.AutoAtkNull));
	}

	@Test
	void turnCardShufflePlayAndPick() {
		Client c = newPlayer();
		c.custom(55, 2); // 普通洗牌
		Sync(c);
		// A normal shuffle leaves a three-row TurnCard record, read as 3×3 in the next test.
		assertEquals(3, onLogic(() -> K().GetRecordRows(c.id, RecordIndex.TurnCard)));
		assertEquals(1, Int(c, PropertyIndex.TurnCardState));
		c.custom(56, 5); // 从中间一张开始流
		Sync(c);
		assertEquals(1, Int(c, PropertyIndex.TCPlayCount));
		assertTrue(Int(c, PropertyIndex.TCScore) >= 1);
		assertEquals(2, Int(c, PropertyIndex.TurnCardState));
		int before = onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i1302"));
		onLogic(() -> {
			ArrayList<PlaceItemInfo> l = new ArrayList<PlaceItemInfo>();
			l.add(new PlaceItemInfo("i1302", 1));
			((IContainerSystem) K().FindModule("ContainerSystem")).AutoPlaceItemListToBox(c.id, "TurnCardBox", l);
		});
		c.custom(38); // 拾取奖励箱里的东西
		Sync(c);
		// Custom 38 moves the i1302 placed in TurnCardBox into the pack, so the count rises by
		// exactly one.
		assertEquals(before + 1, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i1302")));
	}

	@Test
	void turnCardLineWhileBoxHoldsRewardMakesNoItem() {
		Client c = newPlayer();
		c.custom(55, 2);
		Sync(c);
		boolean made = onLogic(() -> {
			int[] board = { 3, 3, 4, 1, 1, 4, 1, 1, 21 }; // 从 1 流过 5 张, 止于修理卡: 掉落 1301
			for (int i = 0; i < 9; i++)
				K().SetRecordInt(c.id, RecordIndex.TurnCard, i / 3, i % 3, board[i]);
			ArrayList<PlaceItemInfo> l = new ArrayList<PlaceItemInfo>();
			l.add(new PlaceItemInfo("i1302", 1));
			((IContainerSystem) K().FindModule("ContainerSystem")).AutoPlaceItemListToBox(c.id, "TurnCardBox", l);
			// Creating and then destroying an i1302 reveals the index the next created object
			// would get.
			FIXEDNESSID last = K().Create("i1302");
			K().DestroySelf(last);
			TurnCardSystem.OnCustomStartGoing(c.id, c.id, PubDataHarness.Vars(1));
			// An object at the next index means the line's drop made an item. Because the box
			// already holds a reward, none is expected.
			return K().Exists(new FIXEDNESSID(last.m_Tier, last.m_Index + 1, last.m_Serial));
		});
		assertEquals(15, Int(c, PropertyIndex.TCScore));
		assertFalse(made);
	}

	@Test
	void diceThrowFillAndClear() {
		Client c = Ready();
		int exp = Int(c, PropertyIndex.Exp);
		c.custom(507);
		String line = c.await("custom 253 [").line; // 6 个点数和得到的经验
		// Six dice values plus the experience give seven comma-separated parts.
		assertEquals(7, line.split(",").length);
		// One throw leaves 7, so the count starts at 8, the value the refill restores below.
		assertEquals(7, Int(c, PropertyIndex.DiceCurCnt));
		// A level-up may reset Exp, so either a gain or a level above 1 passes.
		assertTrue(Int(c, PropertyIndex.Exp) > exp || Int(c, PropertyIndex.Level) > 1);
		Give(c, 2, 8);
		c.custom(508, 2); // 8 钻石补满次数
		c.clear();
		c.custom(509);
		c.await("custom 253 []");
		assertEquals(8, Int(c, PropertyIndex.DiceCurCnt));
		assertEquals(0, Cap(c, 2));
	}

	@Test
	void refusalsForCapitalTimeAndBadIds() {
		Client c = Ready();
		Set(c, PropertyIndex.LogicSceneID, 2);
		c.custom(96, 1);
		Sync(c);
		int start = Int(c, PropertyIndex.OutSearchStartTime);
		// Waiting past the 0.5 s limit makes the refusal come from the 60 s interval, not from the
		// message rate.
		Pause(600); // custom 96 每 0.5 秒一次
		c.custom(96, 1); // 60 秒间隔未到
		Key(c, "FeedBack_Common_012");
		c.custom(94, 9, 0, 1); // 本场景没有的探索
		c.custom(93, 1, 7); // 没有的格子
		Set(c, PropertyIndex.CapitalType0, 30);
		c.custom(94, 1, 0, 1); // 第一次看要 100 银币
		Key(c, "FeedBack_Common_096");
		c.custom(90, 3600 * 9, 1); // 超过 8 小时
		c.custom(98, Wolf(c), 11); // 超过一次最多 10 次
		c.custom(55, 2); // 洗过还没玩: 不能普通洗
		c.custom(56, 0); // 没有第 0 张
		c.custom(57, 1); // 没有转向次数
		Sync(c);
		// Every refused request above must leave these values as they were, checked after one
		// Sync.
		assertEquals(start, Int(c, PropertyIndex.OutSearchStartTime));
		assertEquals(30, Cap(c, 0));
		assertEquals(0, Int(c, PropertyIndex.AutoActionType));
		assertEquals(0, Int(c, PropertyIndex.AutoAtkStartTime));
		assertEquals(0, Int(c, PropertyIndex.TCPlayCount));
		Pause(1000); // custom 98 每秒一次
		// Capital 0 was set to 30, below the 50 that five runs need.
		c.custom(98, Wolf(c), 5); // 银币不够 5 次 (50)
		Key(c, "FeedBack_Common_021");
		Set(c, PropertyIndex.DiceCurCnt, 0);
		c.custom(507); // 没有次数
		c.custom(508, 3); // 只收 2 类货币
		Sync(c);
		assertEquals(0, Int(c, PropertyIndex.DiceCurCnt));
		c.custom(89, 2); // 刷新间隔要 1 钻石: 没有
		Sync(c);
		assertEquals(start, Int(c, PropertyIndex.OutSearchStartTime));
		Client d = Ready();
		Set(d, PropertyIndex.LogicSceneID, 2);
		Give(d, 2, 1);
		d.custom(96, 1);
		d.custom(89, 2); // 付 1 钻石清掉间隔
		Sync(d);
		// A second player with one diamond clears the interval, which shows the earlier refusal
		// came from having no diamond.
		assertEquals(0, Int(d, PropertyIndex.OutSearchStartTime));
		assertEquals(0, Cap(d, 2));
	}
}
