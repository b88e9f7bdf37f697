package com.d2.serv.game.CompeteModule;

import static com.d2.serv.game.ContainerModule.JobKit.send;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.FightModule.FightJobsTest;
import com.d2.serv.game.ContainerModule.JobKit;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.GmModule.GmSystemTest;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.pubdata.Compete.CompeteServerTest;
import com.d2.serv.pubdata.Domain.PubDataHarness;

/** Jobs 72-76: honour prizes of the compete arena, friend fights, the challenge platform (leitai), the nation match and the world cup */
public class CompeteJobsTest {
	static int prop(Client c, int p) {
		return onLogic(() -> K().QueryInt(c.id, p));
	}

	/**
	 * 按玩法升到段位 rank: 段位 BOSS (custom 88) 要积分到本段的 endscore (compete/competerank.ini), 所以段位 1 起先赢一场陪练;
	 * 段位 1 刷一次对手表 (402, 免费一次): 段位 1 的 18 个陪练, 之后各段从里面挑 (82)
	 */
	static void climb(Client c, int rank) throws InterruptedException {
		c.select(c.find("n1500103"), 1501); // 进竞技场: 今天的次数
		c.await("custom 23");
		// The rank is reread after each boss, so the loop stops exactly at rank.
		for (int r = prop(c, PropertyIndex.CompeteRank); r < rank; r = prop(c, PropertyIndex.CompeteRank)) {
			// At rank 0 the boss is fought straight away, with no rival fight first.
			if (r > 0) {
				if (r == 1) {
					c.custom(402);
					// Waits up to 5 s for the 18 rivals to arrive.
					for (int i = 0; i < 250 && FightJobsTest.Rows(c, RecordIndex.CompeteClient) < 18; i++)
						Thread.sleep(20);
				}
				int score = prop(c, PropertyIndex.CompeteScore);
				onLogic(() -> K().SetInt(c.id, PropertyIndex.CompeteTime, 0)); // 不等打完的 60 秒冷却 (compete.ini competecd)
				c.clear();
				// Rival index r - 1 picks a different rival at each rank.
				send(c, 82, r - 1);
				c.await("custom 3 ");
				// A changed score marks that the fight result has arrived.
				for (int i = 0; i < 250 && prop(c, PropertyIndex.CompeteScore) == score; i++) // 段位 2 起积分在竞技场域, 回来得晚
					Thread.sleep(20);
			}
			c.clear();
			send(c, 88);
			c.await("custom 3 ");
			// Each boss win raises the rank by exactly one.
			assertEquals(r + 1, prop(c, PropertyIndex.CompeteRank));
		}
	}

	@Test
	void scorePrizeTradesHonourForItem() {
		Client c = newPlayer();
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Honor, 15));
		c.custom(78, 0, "i160114");
		c.await("sysinfo 1 ScorePrize_SI_100 [10, \"奇石\"]");
		// 15 - 10 = 5.
		assertEquals(5, prop(c, PropertyIndex.Honor));
		assertEquals(1, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i160114")));
	}

	@Test
	void worldCupSignUpOncePerDay() throws InterruptedException {
		Client c = newPlayer();
		int money = prop(c, PropertyIndex.CapitalType0);
		c.custom(350);
		c.await("sysinfo 2 FeedBack_Common_127");
		// Sign-up costs 100 of capital 0; the refused second sign-up charges nothing.
		assertEquals(money - 100, prop(c, PropertyIndex.CapitalType0));
		Thread.sleep(1000); // 报名消息至少隔 1 秒
		c.custom(350);
		c.await("sysinfo 2 FeedBack_Common_126");
		assertEquals(money - 100, prop(c, PropertyIndex.CapitalType0));
	}

	@Test
	void openCompeteAndArenaAtTheirNpc() {
		Client c = newPlayer();
		FIXEDNESSID npc = onLogic(() -> K().Create("n1500103"));
		onLogic(() -> K().SetInt(c.id, PropertyIndex.State, 0)); // 空闲状态才能进竞技场
		c.select(npc, 1501);
		c.await("custom 24");
		c.await("custom 23");
		c.select(npc, 1502); // 擂台类型 0, 等级段 1
		// The reply starts with the type and tier that were chosen.
		assertTrue(c.await("custom 307 ").line.startsWith("custom 307 [\"0,1"));
		c.clear();
		c.custom(661, 0, 1);
		c.await("custom 307 ");
	}

	@Test
	void rankBossesUpToFour() throws InterruptedException { // 72
		climb(newPlayer(), 4); // 主城要段位 4 (HomeSystem)
	}

	@Test
	void fortuneCatOfferedAndBeaten() throws InterruptedException { // 72
		Client c = newPlayer();
		c.select(c.find("n1500103"), 1501); // 进竞技场
		c.await("custom 23");
		c.custom(402); // 对手表: 段位 0 的陪练
		for (int i = 0; i < 250 && FightJobsTest.Rows(c, RecordIndex.CompeteClient) == 0; i++)
			Thread.sleep(20);
		boolean cat = false;
		// With a 30% chance per fight, 30 fights all miss with probability 0.7^30 ≈ 0.00002.
		for (int i = 0; i < 30 && !cat; i++) { // 每场之后 30% 遇到招财猫 (compete.ini fortunecatmul)
			onLogic(() -> { // 不等 60 秒冷却, 不用完次数, 打赢过的陪练再打
				K().SetInt(c.id, PropertyIndex.CompeteTime, 0);
				K().SetInt(c.id, PropertyIndex.CompeteCount, 15);
				K().SetRecordInt(c.id, RecordIndex.CompeteClient, 0, 12, 0);
			});
			c.clear();
			send(c, 82, 0);
			c.await("custom 3 ");
			// Only replies since the clear count, so custom 26 must come from this fight.
			cat = c.replies.stream().anyMatch(r -> r.line.equals("custom 26 []")); // 遇到招财猫
		}
		assertTrue(cat, "no custom 26 in 30 fights");
		int honor = prop(c, PropertyIndex.Honor);
		c.clear();
		c.custom(77); // 打招财猫: 赢了得段位荣誉 10 (competerank.ini honor)
		c.await("custom 3 ");
		assertEquals(honor + 10, prop(c, PropertyIndex.Honor));
	}

	@Test
	void friendFightByName() throws InterruptedException { // 73
		Client d = FightJobsTest.Fighter(), c = FightJobsTest.Fighter();
		climb(d, 2); // 友谊赛从段位 2 起 (compete.ini competerank)
		climb(c, 2);
		onLogic(() -> K().SetInt(c.id, PropertyIndex.CapitalType2, 20)); // 免费的刷新用过了, 再刷要 20 钻石
		c.custom(402); // 对手表: 竞技场域里的人, 不够 18 个用段位 2 的陪练补
		// CompeteIndex stays -1 until the arena domain answers.
		for (int i = 0; i < 250 && prop(c, PropertyIndex.CompeteIndex) == -1; i++)
			Thread.sleep(20);
		assertEquals(18, FightJobsTest.Rows(c, RecordIndex.CompeteClient));
		c.custom(400); // 友谊赛的对手: 竞技场排名在 c 前后的人
		FightJobsTest.Sync(c);
		assertTrue(FightJobsTest.Rows(c, RecordIndex.CompeteFriend) > 0);
		d.custom(405); // d 的战斗数据交给竞技场域
		FightJobsTest.Sync(d);
		c.custom(401, 2, d.name); // 按名字约战: 竞技场域给 d 的数据, 战斗域打完 (Cmd 27) 记入友谊赛战报
		// The first string of the reply is the report file, which must show up in the friend fight
		// record.
		String file = c.await("custom 3 ").args.StringValue(0);
		for (int i = 0; i < 250 && FightJobsTest.Rows(c, RecordIndex.CompeteFriendFight) == 0; i++)
			Thread.sleep(20);
		assertEquals(d.name + " " + file, onLogic(() -> K().QueryRecordString(c.id, RecordIndex.CompeteFriendFight, 0, 0) + " "
				+ K().QueryRecordString(c.id, RecordIndex.CompeteFriendFight, 0, 1)));
		// 第一组 6 个对手都赢了 (第 12 列): 开这组的奖 (403), 段位 2 的道具库 (competerank.ini item0) 里拿走 0 号牌 (404)
		onLogic(() -> {
			for (int i = 0; i < 6; i++)
				K().SetRecordInt(c.id, RecordIndex.CompeteClient, i, 12, 1);
		});
		c.custom(403, 0);
		c.await("custom 28 [0]");
		onLogic(() -> K().AddRecordRows(c.id, RecordIndex.CompeteCord, -1, PubDataHarness.Vars(0, 0))); // 0 号牌看过, 是库里第一样
		c.custom(404, 1, 0);
		c.await("sysinfo 1 FeedBack_Common_168 [\"奇石\"]");
	}

	@Test
	void noCounterAttackOnAFightWon() { // 72
		Client c = newPlayer();
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.CompeteTime, 0); // 没有冷却
			K().SetInt(c.id, PropertyIndex.CompeteCount, 0); // 次数用完: 反击要 100 (compete.ini onemoney)
			K().SetInt(c.id, PropertyIndex.CapitalType2, 1000);
			K().AddRecordRows(c.id, RecordIndex.CompeteFight, -1, PubDataHarness.Vars("rival", "f", 1, 0, 5, 0, 0, 0, 0)); // 第 2 列: 这场赢了
		});
		send(c, 85, 0);
		JobKit.sync(c);
		// Capital is unchanged and no cooldown is set: a fight that was won cannot be
		// counter-attacked.
		assertEquals(1000, prop(c, PropertyIndex.CapitalType2));
		assertEquals(0, prop(c, PropertyIndex.CompeteTime));
	}

	@Test
	void createArenaStage() { // 74
		Client c = newPlayer();
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Level, 10)); // 10 级起才能摆擂台
		int money = prop(c, PropertyIndex.CapitalType0);
		c.custom(659, 0, 1, 1); // 擂台类型 0, 等级段 1: 收 10 个 0 类货币 (compete/leiTaiConfig.ini), 再给 100
		c.await("sysinfo 1 lg_LT_BGetStone [100]");
		// Net change is -10 + 100 = 90.
		assertEquals(money - 10 + 100, prop(c, PropertyIndex.CapitalType0));
		assertEquals(1, prop(c, PropertyIndex.LeiTaiBuild));
	}

	@Test
	void nationMatchPanel() throws Exception { // 75
		// 竞技场域的排名角色 (CompeteSystem 发的 0): 分组要每国 208 个 (S 8, A 40, B 160); 最高段位 4, 排在升段的玩家前面
		onLogic(() -> {
			// 5 nations × 208 roles; the falling score puts roles 0-7 of each nation first, the
			// eight names checked below.
			for (int n = 0; n < 5; n++)
				for (int i = 0; i < 208; i++)
					K().SendToDomain(DomainDefine.SERVER_COMPETE, 0, PubDataHarness.Vars(CompeteServerTest.Role("nm" + n + "_" + i, n, 4, 5000000 - i)));
		});
		Client c = GmSystemTest.Gm();
		JobKit.sync(c); // 登录时的回复 (比赛已开始时也有 113) 都到了
		c.clear();
		c.custom(1000, "START_NATION_MATCH", "1"); // GM 开始国家赛: 竞技场域的开始标志, 通知所有玩家
		c.await("custom 113 [1]");
		// 每周一 6 点的分组 (NationMatchSystem 心跳 9 发给竞技场域的 25): 各国的 S, A, B, C 组
		onLogic(() -> K().SendToDomain(DomainDefine.SERVER_COMPETE, 25, new VarList()));
		c.custom(361); // 还没分队: 本国 S 组的对阵 (compete/NationMatchOrder.ini) 和积分
		List<Object> view = c.await("custom 110 [").args.toArrayList();
		assertEquals(Arrays.asList(1, 1, 3), view.subList(0, 3));
		assertEquals(8, view.get(5));
		for (int i = 0; i < 8; i++)
			assertTrue(view.contains("nm1_" + i));
		// 每天 8 场, 第 i 场在 compete/NationMatchTime.ini 第 i 和 i+1 个时刻之间计分: 记完第 7 场 (31), 18:30 的心跳 9 计第 8 场
		onLogic(() -> K().SendToDomain(DomainDefine.SERVER_COMPETE, 31, PubDataHarness.Vars(6)));
		c.await("sysinfo 1 NatMatch_Sysinfo_100 [7]");
		onLogic(() -> {
			// The default time zone is swapped so the heartbeat sees 18:30, then restored in
			// finally so later tests keep the machine's zone.
			TimeZone tz = TimeZone.getDefault();
			TimeZone.setDefault(CompeteServerTest.At(0, 18.5));
			try {
				NationMatchSystem.H_ExecueNationMatch(null, 0L, 0);
			} finally {
				TimeZone.setDefault(tz);
			}
		});
		c.await("sysinfo 1 NatMatch_Sysinfo_100 [8]");
	}

	@Test
	void refusals() throws InterruptedException {
		Client c = newPlayer();
		// Waits for the login reply custom 121 before sending requests.
		c.await("custom 121");
		// 荣誉不够, 不认识的奖品: 不给东西, 荣誉不变
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Honor, 5));
		c.custom(78, 0, "i160114");
		// Pauses between the two prize requests; neither refusal is awaited, and the checks below
		// cover both.
		Thread.sleep(600);
		c.custom(78, 0, "i0001");
		// 10 级以下不能摆擂台
		c.custom(659, 0, 1, 1);
		assertTrue(c.await("msgbox serial ").line.contains("lg_LT_LevelLack"));
		// Honor is still 5 after both refused prize requests.
		assertEquals(5, prop(c, PropertyIndex.Honor));
		assertEquals(0, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i160114")));
		// 世界杯: 等级不够
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Level, 0));
		c.custom(350);
		c.await("sysinfo 2 FeedBack_Common_137");
	}
}
