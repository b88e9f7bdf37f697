/*
 * Drives the home, garden, bedroom, workshop, labour, egg, pet and slave jobs through a logged-in
 * client. Helpers read or set player properties, add or take capital and place pack items on the
 * logic thread, and home() makes a player with a home. Tests send custom commands and wait for
 * replies, or poll with pause for up to 250 steps of 20 ms when the effect comes later through the
 * home domain. Messages that other servers would send are played by calling K().Command directly
 * with argument lists built here. pause and msgbox are public, and the card home tests also use
 * them.
 */
package com.d2.serv.game.HomeModule;

import static com.d2.serv.game.ContainerModule.JobKit.send;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDepotSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Home jobs 87-97, from a logged-in player's client through the game server and the home domain */
public class HomeJobsTest {
	static int prop(Client c, int p) {
		return onLogic(() -> K().QueryInt(c.id, p));
	}

	static void set(Client c, int p, int v) {
		onLogic(() -> K().SetInt(c.id, p, v));
	}

	static int money(Client c, int type) {
		return onLogic(() -> ((ICapitalSystem) K().FindModule("CapitalSystem")).GetPlayerCapital(c.id, type));
	}

	/**
	 * Positive n is added through IncCapital and negative n takes -n through DecCapital, so
	 * give(c, 0, -money(c, 0)) empties a currency; the module is looked up on the calling thread
	 * and only the change runs on the logic thread.
	 */
	static void give(Client c, int type, int n) {
		ICapitalSystem cs = (ICapitalSystem) K().FindModule("CapitalSystem");
		onLogic(() -> n >= 0 ? cs.IncCapital(c.id, type, n, 1, "test") : cs.DecCapital(c.id, type, -n, 1, "test"));
	}

	public static void pause() {
		try {
			// Sleeps 20 ms; an interrupt becomes an unchecked exception so callers need no throws
			// clause.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the message box with this text key (waits up to 5 s) */
	public static void msgbox(Client c, String key) {
		// Polls the replies for a message box line with this key for up to 250 pauses; the assert
		// after the loop fails with the key as its message if none came.
		for (int i = 0; i < 250 && !c.replies.stream().anyMatch(r -> r.line.startsWith("msgbox") && r.key.equals(key)); i++)
			pause();
		assertTrue(c.replies.stream().anyMatch(r -> r.line.startsWith("msgbox") && r.key.equals(key)), key);
	}

	static void giveItem(Client c, String cfg, int n) {
		onLogic(() -> {
			ArrayList<PlaceItemInfo> l = new ArrayList<PlaceItemInfo>();
			l.add(new PlaceItemInfo(cfg, n));
			// The test fails if the pack system refuses the placement.
			assertTrue(((IPackSystem) K().FindModule("PackSystem")).PlacePackItemList(c.id, l));
		});
	}

	/** a player who may have a home (level 20, rank 4), its home made by the home domain (command 290 with the adder's name, as FriendSystem sends it) */
	public static Client home() {
		Client c = newPlayer();
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.Level, 20);
			K().SetInt(c.id, PropertyIndex.CompeteRank, 4);
			VarList v = new VarList();
			v.AddString(c.name);
			K().Command(c.id, 290, v);
		});
		// 600 with an empty name and 3 asks for the player's own home; the awaited 260 starting
		// with the player's name confirms it was made.
		c.custom(600, "", 3); // 看自己的家 (建好初始建筑)
		c.await("custom 260 [\"" + c.name + "\"");
		return c;
	}

	@Test
	void homeEntryAndLists() { // 87
		Client c = home();
		assertTrue(c.await("custom 260").line.contains("1001, 1, 1, 1"), "InitBuild.ini 的 1001 在 (1,1)");
		c.custom(625); // 没有家园好友
		c.await("custom 277 [0]");
		c.custom(629); // 不是奴隶主
		c.await("custom 288 [0]");
		send(c, 600, "", 1); // 进主城 4101
		// Entering the main city takes effect later, so LogicSceneID is polled until it reaches
		// 4101.
		for (int i = 0; i < 250 && prop(c, PropertyIndex.LogicSceneID) != 4101; i++)
			pause();
		assertEquals(4101, prop(c, PropertyIndex.LogicSceneID));
		c.custom(50); // 回城
		for (int i = 0; i < 250 && prop(c, PropertyIndex.LogicSceneID) != 1; i++)
			pause();
		assertEquals(1, prop(c, PropertyIndex.LogicSceneID));
		Client d = home();
		onLogic(() -> { // 战斗结束的转发 (命令 95): 竞技赢 d (2), 再抓 d 为奴 (6)
			// r takes 2 and then 6, so exactly two results are sent.
			for (int r = 2; r <= 6; r += 4) {
				VarList v = new VarList();
				v.AddInt(r);
				v.AddInt(1);
				v.AddString("");
				v.AddString(c.name);
				v.AddString(d.name);
				K().Command(c.id, 95, v);
			}
		});
		// Waits until SlaveType reaches 2, after the capture result is handled.
		for (int i = 0; i < 250 && prop(c, PropertyIndex.SlaveType) != 2; i++)
			pause();
		c.custom(620, 5, 30); // 阳光长草, 第一棵在 0
		c.await("custom 274");
		c.custom(622, c.name, d.name, 0, 0); // 奴隶除草得产出
		VarList o = c.await("custom 276").args;
		// n is read from IntValue(1), and the output id and its value sit at 3 + 2n and 4 + 2n;
		// both are sent back with 624.
		int n = o.IntValue(1), id = o.IntValue(3 + 2 * n);
		c.custom(624, c.name, id, o.IntValue(4 + 2 * n));
		c.await("custom 283 [1, "); // OutputInfo.ini: 3001 粮食 10, 3002 尊重宝箱, 3003 食物包 (进家园仓库)
		// The output id picks the check: 3001 gives a 278 reply with 10, 3002 puts i0302 in the
		// depot and any other id i0201.
		if (id == 3001)
			c.await("custom 278 [10]");
		else
			assertEquals(1, (int) onLogic(() -> ((IDepotSystem) K().FindModule("DepotSystem")).GetDepotItemCount(c.id, id == 3002 ? "i0302" : "i0201")));
	}

	@Test
	void buildUpgradeAndAdorn() { // 88
		Client c = home();
		int m0 = money(c, 0);
		c.custom(602, 1001);
		c.await("custom 267 [1, 1001, 2");
		assertEquals(m0 - 20, money(c, 0)); // BuildInfo.ini Lev1: 20 石头 (货币 0)
		send(c, 605, 4001, 15, 0);
		c.await("custom 264 [1, 4001, 15, 0]");
		// m0 - 20 after the upgrade and m0 - 30 after the first adornment, so that adornment cost
		// 10.
		assertEquals(m0 - 30, money(c, 0));
		send(c, 605, 4001, 16, 0); // 第二件
		c.await("custom 264 [1, 4001, 16, 0]");
		c.custom(606, 4001, 17, 0, 15, 0); // 第一件移到 (17, 0)
		c.await("custom 265 [1, 4001, 15, 0, 17, 0]");
	}

	@Test
	void gardenLevelUp() { // 89
		Client c = newPlayer();
		c.custom(170, c.name); // 18 级才能进庄园
		msgbox(c, "Garden_Sysinfo_041");
		c.custom(171); // 庄园不能高过家园
		c.await("sysinfo 1 Garden_Sysinfo_020");
		int m0 = money(c, 0);
		set(c, PropertyIndex.HomeLevel, 1);
		// HomeLevel 1 lifts the garden limit, so this 171 succeeds.
		c.custom(171);
		c.await("sysinfo 1 Garden_Sysinfo_003 [1, 50]");
		assertEquals(1, prop(c, PropertyIndex.GardenLevel));
		assertEquals(m0 - 50, money(c, 0));
	}

	@Test
	void taskBoardDistributeAndPage() { // 95
		Client c = home(), d = newPlayer();
		c.custom(348, 1, "t", 3600, 3600, 5); // 赏金 1 元宝, 没有
		msgbox(c, "Title_Home_TB_009");
		// One unit of capital 2 is exactly the reward, so it drops to 0 after posting.
		give(c, 2, 1);
		int m0 = money(c, 0);
		c.custom(348, 1, "t", 3600, 3600, 5);
		c.await("custom 224 [1, 1, 0, 1, 1, \"t\"");
		assertEquals(0, money(c, 2));
		assertEquals(m0 - 20, money(c, 0)); // (3600 + 3600) / 3600 x 10
		d.custom(345, 0);
		// A task is named as its number, "|" and the poster's name.
		assertTrue(d.await("custom 223 [").line.contains("\"1|" + c.name + "\", 1, \"t\""));
	}

	@Test
	void collectTasksForOneItemAllCount() { // 95
		Client c = home(), d = home();
		give(c, 2, 2);
		c.custom(348, 1, "t", 3600, 3600, 3); // 1|c: 3 个麦种
		c.await("custom 224 [1, 1, 0");
		c.custom(348, 1, "t", 3600, 3600, 1); // 2|c: 1 个
		c.await("custom 224 [2, 2, 0");
		// Each accept waits until HomeTaskAcceptCount reaches k, so the second accept follows the
		// first.
		for (int k = 1; k <= 2; k++) { // 后接的在第 0 行
			d.custom(346, k + "|" + c.name);
			for (int i = 0; i < 250 && prop(d, PropertyIndex.HomeTaskAcceptCount) < k; i++)
				pause();
		}
		d.custom(345, 0); // 回复在接取后的 266 之后
		d.await("custom 223");
		giveItem(d, "ihcrop01", 2); // 2|c 完成 (进度 1), 1|c 进度 2
		onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).RemoveItemCount(d.id, "ihcrop01", 1));
		// Row 1 is 1|c, accepted first; removing one seed takes its progress from 2 to 1, so
		// progress follows the pack count.
		assertEquals(1, (int) onLogic(() -> K().QueryRecordInt(d.id, RecordIndex.HomeTaskAccepted, 1, 4)));
	}

	@Test
	void visitorBoardKeepsVisits() { // 96
		Client c = home(), d = home();
		onLogic(() -> { // 访客在家园里的操作, 如家园域记下的那样 (命令 268)
			VarList v = new VarList();
			v.AddString(d.name);
			v.AddInt(K().GetGameWorldNow());
			v.AddInt(-1);
			v.AddString("1001");
			v.AddInt(-1);
			v.AddInt(0);
			v.AddInt(2);
			v.AddInt(0);
			K().Command(c.id, 268, v);
		});
		// The board is asked for again with 335 on each pass because the visit is recorded later;
		// the loop stops once a 228 reply starting with 1 arrives.
		for (int i = 0; i < 250 && !c.replies.stream().anyMatch(r -> r.line.startsWith("custom 228 [1,")); i++) {
			c.custom(335);
			pause();
		}
		assertTrue(c.await("custom 228 [1, ").line.contains("\"" + d.name + "\""));
	}

	@Test
	void bedroomUpgradeAndRest() { // 91
		Client c = newPlayer();
		int m0 = money(c, 0);
		set(c, PropertyIndex.HomeLevel, 3);
		c.custom(195);
		c.await("sysinfo 1 Bed_Sysinfo_006");
		assertEquals(2, prop(c, PropertyIndex.BedroomLevel));
		assertEquals(m0 - 100, money(c, 0)); // 1 级升 2 级 100 铜钱
		set(c, PropertyIndex.MaxHP, 100);
		set(c, PropertyIndex.HP, 1);
		c.custom(196);
		c.await("sysinfo 1 Bed_Sysinfo_005");
		assertEquals(100, prop(c, PropertyIndex.HP));
		// Resting costs 100 of capital 0 per level on top of the 100 upgrade.
		assertEquals(m0 - 100 - 100 * prop(c, PropertyIndex.Level), money(c, 0));
	}

	@Test
	void bedroomRefusals() {
		Client c = newPlayer();
		c.custom(195); // 庄园等级不高于闺房
		c.await("sysinfo 1 Bed_Sysinfo_003");
		set(c, PropertyIndex.HomeLevel, 9);
		set(c, PropertyIndex.BedroomLevel, 3); // 已是最高 (3 行配置)
		// BedroomLevel 3 with HomeLevel 9 isolates the top-level refusal from the home-level
		// check.
		c.custom(195);
		c.await("sysinfo 1 Bed_Sysinfo_002");
		set(c, PropertyIndex.BedroomLevel, 2);
		// Empties capital 0 through a negative give.
		give(c, 0, -money(c, 0));
		c.custom(195); // 铜钱不足: 等级不变
		c.await("sysinfo 1 Bed_Sysinfo_004");
		assertEquals(2, prop(c, PropertyIndex.BedroomLevel));
		onLogic(() -> {
			// HP and MP are set to their maxima so resting is refused.
			K().SetInt(c.id, PropertyIndex.HP, K().QueryInt(c.id, PropertyIndex.MaxHP));
			K().SetInt(c.id, PropertyIndex.MP, K().QueryInt(c.id, PropertyIndex.MaxMP));
		});
		c.custom(196); // 生命精力未减少
		c.await("sysinfo 1 Bed_Sysinfo_009");
	}

	@Test
	void upgradeRefusals() {
		Client c = newPlayer();
		set(c, PropertyIndex.HomeLevel, 9);
		give(c, 0, -money(c, 0));
		c.custom(205); // 作坊: 铜钱不足, 等级不变
		c.await("sysinfo 1 WorkShop_Sysinfo_003 [\"Common_Money0\", 100]");
		set(c, PropertyIndex.WorkShopLevel, 3);
		c.custom(205); // 已是最高级
		c.await("sysinfo 1 WorkShop_Sysinfo_001");
		c.custom(171); // 庄园: 铜钱不足
		c.await("sysinfo 1 Garden_Sysinfo_002 [\"Common_Money0\", 50]");
		set(c, PropertyIndex.GardenLevel, 3);
		c.custom(171); // 已是最高级
		c.await("sysinfo 1 Garden_Sysinfo_001");
		assertEquals(3, prop(c, PropertyIndex.WorkShopLevel));
		onLogic(() -> {
			// Puts a pet in view box 18 slot 0; the refused name commands below must leave its
			// name unchanged.
			assertTrue(K().PutInBox(K().GetViewBox(c.id, 18), K().Create("ihpet01"), 0));
		});
		c.custom(226, 0, "123456789"); // 宠物名最多 8 字
		c.custom(226, 1, "Rex"); // 没开的位置
		give(c, 2, 100);
		c.custom(236, 3); // 只能开下一个位置
		c.custom(236, 2);
		c.await("sysinfo 1 Capital_OK");
		assertEquals(2, prop(c, PropertyIndex.OwnPetCount));
		// Both the 9-character name and the name for an unopened slot were refused, so the pet
		// keeps 小狗.
		assertEquals("小狗", onLogic(() -> K().QueryString(K().GetBoxItem(K().GetViewBox(c.id, 18), 0), PropertyIndex.PetName)));
	}

	@Test
	void labourOpenAndPaidRefresh() { // 90
		Client c = newPlayer();
		c.custom(215);
		c.custom(216, 0, 2); // 元宝刷新, 没有元宝
		c.await("sysinfo 1 Labor_Sysinfo_001");
		// After 215 and the refused paid refresh, LaborRefreshTime holds today's value from
		// LogicTool.GetTaday.
		assertEquals((int) onLogic(() -> LogicTool.GetTaday(K())), prop(c, PropertyIndex.LaborRefreshTime));
		give(c, 2, 1);
		c.custom(216, 0, 2);
		c.await("sysinfo 1 Labor_Sysinfo_002");
		assertEquals(0, money(c, 2));
	}

	@Test
	void labourFreeRefreshesRunOut() { // 90
		Client c = newPlayer();
		for (int i = 0; i < 4; i++)
			c.custom(216, 1); // 每天免费 4 次
		c.custom(216, 0, 2); // 元宝不足的回复在刷新之后
		c.await("sysinfo 1 Labor_Sysinfo_001");
		// A marker is written into LaborSrcRec after the four free refreshes, so the fifth one can
		// be checked by whether the marker survives.
		onLogic(() -> K().SetRecordString(c.id, RecordIndex.LaborSrcRec, 0, 0, "kept"));
		c.clear();
		c.custom(216, 1); // 第 5 次不刷新
		c.custom(216, 0, 2);
		c.await("sysinfo 1 Labor_Sysinfo_001");
		assertEquals("kept", onLogic(() -> K().QueryRecordString(c.id, RecordIndex.LaborSrcRec, 0, 0)));
	}

	@Test
	void workshopUpgradeSellAndTrade() { // 97
		Client c = newPlayer();
		int m0 = money(c, 0);
		set(c, PropertyIndex.HomeLevel, 2);
		c.custom(205);
		c.await("sysinfo 1 WorkShop_Sysinfo_004");
		assertEquals(2, prop(c, PropertyIndex.WorkShopLevel));
		c.custom(205); // 作坊不能高过庄园
		c.await("sysinfo 1 WorkShop_Sysinfo_002");
		// GainCropRec row 0, column 1 is set to 510: enough for the sale of 10 and then the trade
		// of 500.
		onLogic(() -> K().SetRecordInt(c.id, RecordIndex.GainCropRec, 0, 1, 510));
		c.custom(206, "ihcrop1", 10); // 10 x 5 银币, 2 级加 10%
		c.await("sysinfo 1 WorkShop_Sysinfo_005 [\"Common_Money0\", 55]");
		// m0 - 100 for the upgrade plus 55 from the sale.
		assertEquals(m0 - 100 + 55, money(c, 0));
		c.custom(207, "ihcrop1", 1); // 500 个换一包
		c.await("sysinfo 1 Garden_Sysinfo_034");
		// 510 - 10 sold - 500 traded = 0.
		assertEquals(0, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.GainCropRec, 0, 1)));
		assertEquals(1, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "ihcrop01")));
	}

	@Test
	void workshopSaleBeyondTheSilverCapIsRefused() { // 97
		Client c = newPlayer();
		set(c, PropertyIndex.CapitalType0, 100000000 - 10); // 10 below the cap
		set(c, PropertyIndex.HomeLevel, 1);
		// With capital 0 ten below 100000000, the sale of 50 does not fit, so neither the crop
		// count nor the silver may change.
		onLogic(() -> K().SetRecordInt(c.id, RecordIndex.GainCropRec, 0, 1, 510));
		c.custom(206, "ihcrop1", 10); // 10 x 5 银币: only 10 would fit
		c.custom(205); // 作坊不能高过庄园 (回复在出售之后)
		c.await("sysinfo 1 WorkShop_Sysinfo_002");
		assertEquals(510, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.GainCropRec, 0, 1)));
		assertEquals(100000000 - 10, money(c, 0));
	}

	@Test
	void eggRefreshByRankAndGoldRefresh() { // 92
		Client c = newPlayer();
		c.custom(608);
		c.custom(631, 2); // 元宝刷新: 不够 10
		c.await("sysinfo 2 Lang_Home_001");
		// All five egg rows must be ihegg01 or ihegg02 after 608.
		assertTrue(onLogic(() -> {
			for (int i = 0; i < 5; i++) {
				String e = K().QueryRecordString(c.id, RecordIndex.HomeEggRec, i, 0);
				if (!e.equals("ihegg01") && !e.equals("ihegg02"))
					return false;
			}
			return K().GetRecordRows(c.id, RecordIndex.HomeEggRec) == 5;
		}));
		give(c, 2, 10);
		set(c, PropertyIndex.CompeteRank, 5); // 名次区间 5 只出金蛋
		c.custom(631, 2);
		// Waits until the 10 of capital 2 are spent on the refresh.
		for (int i = 0; i < 250 && money(c, 2) != 0; i++)
			pause();
		assertEquals(0, money(c, 2));
		// At rank 5 row 4 becomes ihegg02.
		assertEquals("ihegg02", onLogic(() -> K().QueryRecordString(c.id, RecordIndex.HomeEggRec, 4, 0)));
		onLogic(() -> { // 家园域让游戏服放进仓库: 收获的劣质蛋 (618 -> 282), 拾到的食物包 (301)
			VarList v = new VarList();
			v.AddString("i0301");
			K().Command(c.id, 282, v);
			// The same VarList is reused with its string replaced for command 301.
			v.SetString(0, "i0201");
			K().Command(c.id, 301, v);
		});
		IDepotSystem depot = (IDepotSystem) K().FindModule("DepotSystem");
		assertEquals("1 1", onLogic(() -> depot.GetDepotItemCount(c.id, "i0301") + " " + depot.GetDepotItemCount(c.id, "i0201")));
		c.custom(303); // 看仓库 (视图 50), 选中食物包: 加 10 粮食, 包用掉
		c.await("view 50");
		// Slot 1 of view 50 holds the food pack placed second, after i0301.
		c.select(onLogic(() -> K().GetBoxItem(K().GetViewBox(c.id, 50), 1)), 1);
		c.await("sysinfo 1 Home_Add_Grain [10]");
		assertEquals(0, (int) onLogic(() -> depot.GetDepotItemCount(c.id, "i0201")));
		onLogic(() -> { // 拾到的尊重宝箱放进空出的格子, 选中它: 掉落库 1301 的狼皮进背包
			VarList v = new VarList();
			v.AddString("i0302");
			K().Command(c.id, 301, v);
		});
		c.select(onLogic(() -> K().GetBoxItem(K().GetViewBox(c.id, 50), 1)), 1);
		c.await("custom 291 [1, \"i1301\"]");
	}

	@Test
	void slaveConfirmsInteractionWithoutExp() { // 94
		Client c = newPlayer();
		onLogic(() -> {
			SlaveSystem.m_SlaveCfg.AddSlaveInter(1, 0, 0, 1, 0, "", 0, 0, "", ""); // SlaveInter.ini 没有类型 1
			K().SetInt(c.id, PropertyIndex.SlaveType, 1);
			VarList v = new VarList();
			v.AddInt(1);
			v.AddInt(0);
			v.AddString("host");
			v.AddInt(1); // 家园域: 今天已满 10 次, 先问
			K().Command(c.id, 76, v);
		});
		// Answers the message box by its serial with 1, then polls until SlaveInterCount shows the
		// confirmed interaction.
		c.msgbox(c.await("msgbox serial").serial, 1);
		for (int i = 0; i < 250 && prop(c, PropertyIndex.SlaveInterCount) == 0; i++)
			pause();
		assertEquals(1, prop(c, PropertyIndex.SlaveInterCount));
	}

	@Test
	void petNameAndNewSlot() { // 93
		Client c = newPlayer();
		onLogic(() -> {
			FIXEDNESSID pet = K().Create("ihpet01");
			assertTrue(K().PutInBox(K().GetViewBox(c.id, 18), pet, 0));
		});
		c.custom(226, 0, "Rex");
		c.custom(236, 2); // 开第 2 个位置, 元宝不够
		c.await("sysinfo 1 Capital_NOT");
		// The name Rex stays while the slot opening fails.
		assertEquals("Rex", onLogic(() -> K().QueryString(K().GetBoxItem(K().GetViewBox(c.id, 18), 0), PropertyIndex.PetName)));
		give(c, 2, 100);
		c.custom(236, 2);
		c.await("sysinfo 1 Capital_OK");
		assertEquals(2, prop(c, PropertyIndex.OwnPetCount));
		// Opening the slot also brings PetFoodTypeRec to two rows.
		assertEquals(2, (int) onLogic(() -> K().GetRecordRows(c.id, RecordIndex.PetFoodTypeRec)));
	}

	@Test
	void slaveArrestAndPositionUnlock() { // 94
		Client c = home(), d = home();
		set(c, PropertyIndex.State, 0); // 活着 (新角色 HP 0)
		c.custom(155, d.name, 0); // 家园域同意后开打 (命令 81)
		// SlaveCdTime is set only after the home domain answers, so it is polled.
		for (int i = 0; i < 250 && prop(c, PropertyIndex.SlaveCdTime) == 0; i++)
			pause();
		assertTrue(prop(c, PropertyIndex.SlaveCdTime) > 0);
		set(c, PropertyIndex.Level, 30); // 等级段 1
		c.custom(165, 1); // 缺 2 个麦种
		giveItem(c, "ihcrop01", 2);
		c.custom(165, 1);
		c.await("sysinfo 1 SLAVE_SYSINFO_45");
		// Position 1 is unlocked and both seeds are used.
		assertEquals(1, prop(c, PropertyIndex.SlaveActivePos));
		assertEquals(0, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "ihcrop01")));
	}
}
