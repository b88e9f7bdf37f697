/*
 * Drives the garden and labour features through the running game server from real clients.
 * garden() builds a home owner with a level-1 garden and one planted field, and most tests start
 * from it. Replies that depend on the home or fight domain arrive later, so checks on server state
 * go through waitFor, which polls on the logic thread. Some tests edit server-side caches
 * (GardenSystem.m_RoleData, properties, records) on the logic thread, either to force a reload
 * from the domain or to set up a fight.
 */
package com.d2.serv.game.HomeModule;

import static com.d2.serv.game.ContainerModule.JobKit.send;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.FightModule.FightJobsTest;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Garden (job 89) and labour (job 90): the home domain's garden block keeps level, fields and helpers */
public class GardenJobsTest {
	/**
	 * Polls up to 100 times at 50 ms (about 5 s), then asserts once more so a timeout fails on the
	 * last state seen.
	 */
	static void waitFor(Callable<Boolean> ok) throws Exception {
		for (int i = 0; i < 100 && !onLogic(ok); i++)
			Thread.sleep(50);
		assertTrue(onLogic(ok));
	}

	static int rows(Client c, int rec) {
		return onLogic(() -> K().GetRecordRows(c.id, rec));
	}

	/** a home owner in its garden at level 1 (2 fields, ihcrop1 on field 0) */
	static Client garden() throws Exception {
		Client c = HomeJobsTest.home();
		send(c, 170, c.name); // 31 -> 100: 家园等级 = 农场 1001 的等级 (InitBuild.ini: 1)
		waitFor(() -> K().QueryInt(c.id, PropertyIndex.HomeLevel) == 1);
		// No garden rows exist yet; the garden is only created by message 171 below.
		assertEquals(0, rows(c, RecordIndex.GardenRec));
		send(c, 171); // 32
		// Each step waits for its reply before the next is sent, so the planting with 172 runs
		// against a garden that already exists.
		c.await("sysinfo 1 Garden_Sysinfo_003 [1, 50]");
		send(c, 172, 0, "ihcrop1");
		c.await("sysinfo 1 Garden_Sysinfo_006");
		return c;
	}

	@Test
	void gardenEntryFromTheDomain() throws Exception { // 89
		Client c = garden();
		onLogic(() -> { // 游戏服的缓存丢掉: 再进庄园时全从家园域取
			// All three caches are emptied so the level and the two field rows awaited below can
			// only come back from the home domain.
			GardenSystem.m_RoleData.remove(c.name);
			K().SetInt(c.id, PropertyIndex.GardenLevel, 0);
			K().ClearRecord(c.id, RecordIndex.GardenRec);
		});
		send(c, 170, c.name);
		waitFor(() -> K().QueryInt(c.id, PropertyIndex.GardenLevel) == 1 && K().GetRecordRows(c.id, RecordIndex.GardenRec) == 2);
		assertEquals("ihcrop1", onLogic(() -> K().QueryRecordString(c.id, RecordIndex.GardenRec, 0, 3)));
	}

	@Test
	void newFieldsAreApart() throws Exception { // 89: 171 给的两块田各是各的
		Client c = garden();
		// Clearing drops the earlier replies, so the await below matches only the answer to this
		// planting and not the one sent in garden().
		c.clear();
		send(c, 172, 1, "ihcrop1"); // 田地 0 种着, 田地 1 还空
		c.await("sysinfo 1 Garden_Sysinfo_006");
	}

	static Client relog(Client c) throws Exception {
		c.logout();
		// Waits up to about 5 s for the old role to leave the world before reconnecting with the
		// same account.
		for (int i = 0; i < 100 && onLogic(() -> K().FindPlayerGameWorld(c.name)); i++)
			Thread.sleep(50);
		Client again = connect();
		assertTrue(again.login(c.account, c.password, c.name).line.startsWith("login ok"));
		return again;
	}

	@Test
	void loginRestoresHelpersAndNeighbours() throws Exception { // 89, 90: 43 -> 111, 141
		Client c = garden(), d = HomeJobsTest.home(); // d 的家园行紧跟 c 的: 邻居
		d.custom(176, c.name, 0);
		c.await("sysinfo 1 Garden_Sysinfo_040");
		onLogic(() -> { // 游戏服这边的旧数据: 登录时以家园域的为准
			K().SetString(d.id, PropertyIndex.WorkHost, "");
			K().SetRecordString(c.id, RecordIndex.LaborActRec, 0, 0, "gone");
		});
		// c2 and d2 are new clients with new object ids, so the checks below query through them
		// while the names stay the same.
		Client c2 = relog(c), d2 = relog(d);
		waitFor(() -> d.name.equals(K().QueryRecordString(c2.id, RecordIndex.LaborActRec, 0, 0)));
		assertEquals(1, rows(c2, RecordIndex.LaborActRec));
		assertEquals(1, (int) onLogic(() -> K().QueryRecordInt(c2.id, RecordIndex.LaborActRec, 0, 3))); // 田地 0
		waitFor(() -> c.name.equals(K().QueryString(d2.id, PropertyIndex.WorkHost)));
		waitFor(() -> K().FindRecordString(c2.id, RecordIndex.NeighborRec, 0, d.name) != -1);
		int n = onLogic(() -> K().FindRecordString(c2.id, RecordIndex.NeighborRec, 0, d.name));
		assertEquals("20 1", onLogic(() -> K().QueryRecordInt(c2.id, RecordIndex.NeighborRec, n, 1) + " " + K().QueryRecordInt(c2.id, RecordIndex.NeighborRec, n, 2)));
	}

	@Test
	void stealBeatsTheHelper() throws Exception { // 89: 175 -> 48 -> 117, 打帮工 (战斗域: 102 -> 103)
		Client c = garden(), d = FightJobsTest.Fighter(), e = FightJobsTest.Fighter();
		onLogic(() -> {
			K().SetInt(d.id, PropertyIndex.CompeteRank, 2); // 帮工的战斗数据要在竞技场域里 (custom 405)
			// CompeteRank is first in p, so the i == p[0] test gives e rank 3 and every other
			// listed stat 100000.
			int[] p = { PropertyIndex.CompeteRank, PropertyIndex.MinAtk, PropertyIndex.MaxAtk, PropertyIndex.HP, PropertyIndex.MaxHP };
			for (int i : p) // 段位 3 才能偷; 帮工没有闪避 (命中 100%), 一击就倒
				K().SetInt(e.id, i, i == p[0] ? 3 : 100000);
		});
		d.custom(176, c.name, 0);
		c.await("sysinfo 1 Garden_Sysinfo_040");
		d.custom(405);
		FightJobsTest.Sync(d);
		onLogic(() -> { // 田地 0 的作物长了 60 秒: 30 秒后可偷
			GardenSystem.m_RoleData.get(c.name).gardeninfo.get(0).outputtime -= 60;
		});
		e.custom(175, c.name, 0);
		// e is first told it beat d, who helps on c's field; only then does it get the stolen
		// yield.
		e.await("sysinfo 1 Garden_Sysinfo_013 [\"" + c.name + "\", \"" + d.name + "\"]");
		e.await("sysinfo 1 Garden_Sysinfo_009 [\"" + c.name + "\", \"白菜\", 6]"); // BaseOutPut 2 x 3
		int row = onLogic(() -> K().FindRecordString(e.id, RecordIndex.GainCropRec, 0, "ihcrop1"));
		// Column 1 of e's GainCropRec row holds the stolen amount, 6.
		assertEquals(6, (int) onLogic(() -> K().QueryRecordInt(e.id, RecordIndex.GainCropRec, row, 1)));
	}

	@Test
	void farmUpgradeRaisesTheHomeLevel() throws Exception { // 88 -> 89: 175 -> 145
		Client c = garden();
		c.custom(602, 1001);
		c.await("custom 267 [1, 1001, 2");
		// Exactly 5 of capital 2 is given, matching the instant-completion cost, so the balance
		// must end at 0.
		HomeJobsTest.give(c, 2, 5);
		c.custom(632, 3, 2, 1001); // 立即完成: 10 x 1 小时 x 0.5 = 5 元宝
		c.await("custom 290 [1001, 0");
		assertEquals(0, HomeJobsTest.money(c, 2));
		send(c, 170, c.name); // 游戏服缓存的庄园数据里家园等级已是 2
		waitFor(() -> K().QueryInt(c.id, PropertyIndex.HomeLevel) == 2);
	}

	@Test
	void helperIsEngagedAndFired() throws Exception { // 90
		Client c = garden(), d = newPlayer();
		d.custom(176, c.name, 0); // 帮工: 131 -> ActWorkerRec
		d.await("sysinfo 1 Garden_Sysinfo_031");
		c.await("sysinfo 1 Garden_Sysinfo_040 [\"" + d.name + "\"]");
		c.custom(217, 1, 3, 0); // 解雇: 41 -> 110 (田地 1)
		c.await("sysinfo 1 Garden_Sysinfo_022 [\"" + d.name + "\"]");
		d.await("sysinfo 1 Garden_Sysinfo_039");
		assertEquals(0, rows(c, RecordIndex.LaborActRec));
		// Firing the helper empties column 2 of garden row 0 as well as the LaborActRec row.
		assertEquals("", onLogic(() -> K().QueryRecordString(c.id, RecordIndex.GardenRec, 0, 2)));
	}

	@Test
	void labourNpcsAreRefreshed() throws Exception { // 90
		Client c = newPlayer();
		c.custom(215);
		// custom 215 fills LaborSrcRec with 5 rows; the last row's column 0 must be nh001 or
		// nh002.
		waitFor(() -> K().GetRecordRows(c.id, RecordIndex.LaborSrcRec) == 5);
		assertTrue(onLogic(() -> K().QueryRecordString(c.id, RecordIndex.LaborSrcRec, 4, 0)).matches("nh00[12]"));
		int m0 = HomeJobsTest.money(c, 0);
		c.custom(216, 0, 0); // 花 1 铜钱刷新
		c.await("sysinfo 1 Labor_Sysinfo_002");
		// A refresh costs exactly 1 of capital 0 and keeps the list at 5 rows.
		assertEquals(m0 - 1, HomeJobsTest.money(c, 0));
		assertEquals(5, rows(c, RecordIndex.LaborSrcRec));
	}
}
