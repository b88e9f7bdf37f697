/*
 * Tests leveling, base-table refresh, the skill tree, the HP reserve, energy, relive and refusals
 * on new players. It also provides static helpers that the role, mail and live tests import.
 * Property, record and capital reads and writes run through onLogic, and Cmd packs values into a
 * VarList for a server-side command. Sync and Key wait for replies, and Ready gives a living
 * player whose login wait has ended.
 */
package com.d2.serv.game.RoleModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.GameWorldFixture.Reply;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 7-12 (level, stats, skill tree, HP/MP reserve, energy, relive) from a logged-in player (work/Resource/role, skill) */
public class RoleLevelJobsTest {
	/**
	 * Bumped by every Sync so each round trip carries a fresh tag.
	 */
	static int seq;

	public static int Int(Client c, int prop) {
		return onLogic(() -> K().QueryInt(c.id, prop));
	}

	public static void Set(Client c, int prop, int v) {
		onLogic(() -> K().SetInt(c.id, prop, v));
	}

	public static int Cell(Client c, int rec, int row, int col) {
		return onLogic(() -> K().QueryRecordInt(c.id, rec, row, col));
	}

	/**
	 * The module is looked up by name on each call, and the cast assumes the module registered as
	 * CapitalSystem implements ICapitalSystem.
	 */
	public static ICapitalSystem Capital() {
		return (ICapitalSystem) K().FindModule("CapitalSystem");
	}

	public static int Cap(Client c, int type) {
		return onLogic(() -> Capital().GetPlayerCapital(c.id, type));
	}

	public static void Give(Client c, int type, int n) {
		onLogic(() -> Capital().IncCapital(c.id, type, n, 0, "test"));
	}

	/** a command from the server side, as other systems and scripts send it */
	public static void Cmd(Client c, int cmd, Object... values) {
		// Integers and Strings go in as such, and anything else is cast to FIXEDNESSID, so a Long
		// or Float argument throws ClassCastException inside onLogic.
		onLogic(() -> {
			VarList v = new VarList();
			for (Object o : values) {
				if (o instanceof Integer)
					v.AddInt((Integer) o);
				else if (o instanceof String)
					v.AddString((String) o);
				else
					v.AddObject((com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID) o);
			}
			K().Command(c.id, cmd, v);
		});
	}

	/** waits until the server has handled what the client sent before (custom 14 asks whether a player is online) */
	public static void Sync(Client c) {
		// The first tag is 1001, so it never equals small tags that tests pass to custom 14
		// themselves, such as the 1 in lookAtAnotherPlayer.
		int n = ++seq + 1000;
		c.custom(14, c.name, n);
		// Only a custom 150 line carrying this player's name and this call's tag ends the wait.
		c.await("custom 150 [\"" + c.name + "\", " + n + "]");
	}

	/** the first sysinfo or message box with this text key (waits up to 5 s) */
	public static Reply Key(Client c, String key) {
		// 250 rounds of 20 ms give the 5 s limit. The whole reply list is scanned each round, so a
		// reply that arrived before the call is returned at once.
		for (int i = 0; i < 250; i++) {
			for (Reply r : c.replies) {
				if (key.equals(r.key))
					return r;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("no " + key + " in " + c.replies.size() + " replies");
	}

	/**
	 * a new player, alive, whose login wait has ended (WorldCupSystem asks the worldcup domain for prizes at login, AsynSystem
	 * waits for its reply); new roles log in with HP 0 (state 2) while EquipModule.Main comes before RoleModule.Main in
	 * conf/game.properties
	 */
	public static Client Ready() {
		Client c = newPlayer();
		// Polls up to 5 s for WaitTime to reach 0, then asserts it so a slow login fails here and
		// not inside a test.
		for (int i = 0; i < 250 && Int(c, PropertyIndex.WaitTime) != 0; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertEquals(0, Int(c, PropertyIndex.WaitTime));
		// Full HP and state 0 let tests such as relive and the wait flag start from a living
		// player.
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.HP, K().QueryInt(c.id, PropertyIndex.MaxHP));
			K().SetInt(c.id, PropertyIndex.State, 0);
		});
		return c;
	}

	@Test
	void levelUpFromExp() {
		Client c = newPlayer();
		c.await("custom 48"); // 经验倍率表
		// 300 exp on a new role ends at level 2 with 100 left in Exp, so level 1 took 200; level 2
		// then needs 400.
		int exp = onLogic(() -> ((ILevelSystem) K().FindModule("LevelSystem")).AddExp(c.id, 300));
		assertEquals(300, exp);
		Key(c, "Level_Sysinfo_010");
		assertEquals(2, Int(c, PropertyIndex.Level));
		assertEquals(100, Int(c, PropertyIndex.Exp));
		assertEquals(400, Int(c, PropertyIndex.NextLevelExp));
		assertEquals(5, Int(c, PropertyIndex.PropertyPoint)); // Cmd 1 -> RoleBaseSystem: levelpoint 2
		assertEquals(1, onLogic(() -> K().GetRecordRows(c.id, RecordIndex.UpSkillRec))); // 一个副系技能点
		assertEquals(Int(c, PropertyIndex.MaxHP), Int(c, PropertyIndex.HP));
		assertEquals(11000, Int(c, PropertyIndex.HPContainerMax)); // Cmd 1 -> RoleUseSystem
		assertEquals(0, (int) onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, "lv2"))); // Cmd 1 -> gift/gift.js
	}

	@Test
	void refreshFromBaseTable() {
		Client c = newPlayer();
		Set(c, PropertyIndex.Level, 5);
		Set(c, PropertyIndex.StrengthAdd, 3);
		assertTrue(onLogic(() -> ((IRefreshSystem) K().FindModule("RefreshSystem")).RefreshRoleProperty(c.id, 1)));
		// Level 5 and StrengthAdd 3 give 10 + 10 + 3 = 23 strength base. MaxHPBase is 100 + 50 =
		// 150, which is the lower bound checked for MaxHP.
		assertEquals(10 + 5 * 2 + 3, Int(c, PropertyIndex.StrengthBase)); // role/RoleInitProperty.ini [1]
		assertEquals(100 + 5 * 10, Int(c, PropertyIndex.MaxHPBase));
		assertTrue(Int(c, PropertyIndex.MaxHP) >= 150);
	}

	@Test
	void skillTree() {
		Client c = newPlayer();
		// The row is written directly so that the shortcut customs below have a learned skill 1301
		// to use.
		onLogic(() -> {
			VarList v = new VarList();
			v.AddInt(1301);
			v.AddInt(2);
			v.AddInt(1);
			K().AddRecordRows(c.id, RecordIndex.UpSkillRec, -1, v);
		});
		c.custom(152, 1301, 0, -1); // 放进快捷栏 0
		c.custom(149, 0, 1); // 使用等级 1
		c.custom(150); // 关闭技能树: 记入 UsedSkillRec
		Sync(c);
		// Slot 0 copies the skill id and both values from the UpSkillRec row added above.
		assertArrayEquals(new int[] { 1301, 2, 1 }, new int[] { Cell(c, RecordIndex.UseSkillRec, 0, 0), Cell(c, RecordIndex.UseSkillRec, 0, 1),
				Cell(c, RecordIndex.UseSkillRec, 0, 2) });
		assertEquals(1301, Cell(c, RecordIndex.UsedSkillRec, 0, 0));
		c.custom(153, 0);
		Sync(c);
		assertEquals(0, Cell(c, RecordIndex.UseSkillRec, 0, 0));
		Give(c, 2, 8);
		c.custom(151, 2); // 付费重置: 技能点重新随机分配 (1 级: 没有点)
		Key(c, "Skill_Sysinfo_101");
		assertEquals(0, Cap(c, 2));
		// At level 1 there are no points to deal again, so UpSkillRec ends empty and all 8
		// diamonds are spent.
		assertEquals(0, onLogic(() -> K().GetRecordRows(c.id, RecordIndex.UpSkillRec)));
		c.custom(154);
		Sync(c);
	}

	@Test
	void buyHpReserve() {
		Client c = newPlayer();
		Give(c, 2, 3);
		// Two units cost 2 of the 3 diamonds and add 1000 reserve each.
		c.custom(13, 2, 2, 0);
		Sync(c);
		assertEquals(2000, Int(c, PropertyIndex.HPContainerValue));
		assertEquals(1, Cap(c, 2));
	}

	@Test
	void energyOpenAndFill() {
		Client c = newPlayer();
		Set(c, PropertyIndex.Energy, 50);
		Set(c, PropertyIndex.EnergyTime, 1); // 上次是很久以前: 打开时加每日的 100
		c.custom(15);
		Sync(c);
		assertEquals(150, Int(c, PropertyIndex.Energy));
		Give(c, 2, 5);
		c.custom(12, 2, 5);
		assertEquals("sysinfo 2 FeedBack_Common_133 [5, \"Common_Money2\", 5]", Key(c, "FeedBack_Common_133").line);
		// 5 diamonds buy 5 energy, so 150 becomes 155, and IncEnergyCount records the 5.
		assertEquals(155, Int(c, PropertyIndex.Energy));
		assertEquals(5, Int(c, PropertyIndex.IncEnergyCount));
	}

	@Test
	void reliveInPlaceAndAtHome() {
		Client c = Ready();
		Give(c, 2, 1);
		c.custom(34, 1); // 原地复活 1 钻石
		Sync(c);
		assertEquals(0, Cap(c, 2));
		assertTrue(Int(c, PropertyIndex.HP) > 0);
		assertEquals(Int(c, PropertyIndex.MaxHP), Int(c, PropertyIndex.HP));
		Client d = Ready(); // custom 34 每秒一次
		Set(d, PropertyIndex.Exp, 100);
		Set(d, PropertyIndex.LogicSceneID, 2);
		d.custom(34, 0); // 回城复活: HP 1, 扣下一级经验的 5%, 回主城
		Sync(d);
		assertEquals(1, Int(d, PropertyIndex.HP));
		// 10 is 5% of the 200 exp that level 1 needs, as levelUpFromExp shows.
		assertEquals(90, Int(d, PropertyIndex.Exp));
		assertEquals(1, Int(d, PropertyIndex.LogicSceneID));
	}

	@Test
	void refusalsForCapitalAndLevelCap() {
		// Every refusal below leaves a keyed message. Key scans all replies so far, so the checks
		// need not follow the order the customs were sent in.
		Client c = newPlayer();
		c.custom(151, 2); // 重置技能没有钻石
		c.custom(13, 2, 1, 0); // 买储备没有钻石
		c.custom(34, 1); // 原地复活没有钻石
		Set(c, PropertyIndex.Energy, 100);
		c.custom(12, 2, 5); // 补体力没有钻石
		c.custom(152, 9999, 0, -1); // 没学过的技能
		c.custom(149, 12, 1); // 快捷栏越界
		Key(c, "Skill_Sysinfo_100");
		assertEquals("sysinfo 1 Capital_NOT [\"extend_sysinfo_100\", 1, 2]", Key(c, "Capital_NOT").line);
		Key(c, "FeedBack_Common_152");
		Key(c, "FeedBack_Common_128");
		assertEquals(0, Int(c, PropertyIndex.HPContainerValue));
		assertEquals(100, Int(c, PropertyIndex.Energy));
		assertEquals(0, Cell(c, RecordIndex.UseSkillRec, 0, 0));
		// 最高等级 (role/LevelExp.ini maxlevel 20) 不再加经验
		Set(c, PropertyIndex.Level, 20);
		// AddExp returns -1 at the cap and Exp stays 0.
		assertEquals(-1, (int) onLogic(() -> ((ILevelSystem) K().FindModule("LevelSystem")).AddExp(c.id, 50)));
		assertEquals(0, Int(c, PropertyIndex.Exp));
		// 请求的体力超过可补的量 (最大 200) 不扣钱
		Client d = newPlayer();
		Set(d, PropertyIndex.Energy, 100);
		Give(d, 2, 500);
		d.custom(12, 2, 150);
		Sync(d);
		// 150 more on top of 100 would pass the 200 cap, so both the 500 diamonds and the 100
		// energy stay.
		assertEquals(500, Cap(d, 2));
		assertEquals(100, Int(d, PropertyIndex.Energy));
	}
}
