/*
 * Covers role settings, the password change, titles from an item, VIP expiry, daily and streak
 * rewards, looking at another player, rankings and gift codes on new players. Item puts items into
 * the pack through PackSystem, and Pack counts them by config, so tests compare counts before and
 * after a custom. Replies are matched by text key with Key, and Sync orders reads after earlier
 * customs.
 */
package com.d2.serv.game.RoleModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 13-19 (settings, titles, VIP, login rewards, looking at players, rankings, gifts) (work/Resource/role, active) */
public class RoleSettingJobsTest {
	static int Pack(Client c, String cfg) {
		return onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, cfg));
	}

	/** one more item of config cfg put into the player's pack; returns the pack's (first) item of that config */
	static FIXEDNESSID Item(Client c, String cfg) {
		// Places one item, then scans only the first 60 slots of PackBox0. It returns the first
		// existing item of that config, which may be an older one than the item just placed, or
		// null if none is found.
		return onLogic(() -> {
			ArrayList<PlaceItemInfo> l = new ArrayList<PlaceItemInfo>();
			l.add(new PlaceItemInfo(cfg, 1));
			((IPackSystem) K().FindModule("PackSystem")).PlacePackItemList(c.id, l);
			FIXEDNESSID pb = K().GetBox(c.id, K().FindBoxIndex(c.id, "PackBox0"));
			for (int i = 0; i < 60; i++) {
				FIXEDNESSID it = K().GetBoxItem(pb, i);
				if (K().Exists(it) && cfg.equals(K().GetConfig(it)))
					return it;
			}
			return null;
		});
	}

	@Test
	void settings() {
		Client c = newPlayer();
		c.custom(20, "赢了", "输了", "我来");
		c.custom(21, 3);
		c.custom(31, 1, 2); // 战斗设置, 邮件设置 (也告诉邮件服务器)
		c.custom(22, c.account, "newpw"); // 旧密码 = 帐号的密码 (游戏数据库)
		assertEquals("PassWord_Message_0002", Key(c, "PassWord_Message_0002").key);
		assertEquals("输了", onLogic(() -> K().QueryString(c.id, PropertyIndex.LostString)));
		assertEquals(8, Cell(c, RecordIndex.ClientSet, 0, 0));
		assertEquals(1, Int(c, PropertyIndex.FightSet));
		assertEquals(2, Int(c, PropertyIndex.MailSet));
		// The new password replaces Psw, and SetPsw becomes 1.
		assertEquals("newpw", onLogic(() -> K().QueryString(c.id, PropertyIndex.Psw)));
		assertEquals(1, Int(c, PropertyIndex.SetPsw));
	}

	@Test
	void titleByItemWearAndRemove() {
		Client c = newPlayer();
		c.select(Item(c, "i1101"), 1); // 用称号卷: 脚本 item/title.js 发命令 229
		Key(c, "Title_Get_2");
		assertEquals(2, Cell(c, RecordIndex.RoleTitleList, 1, 0));
		assertEquals(7, Cell(c, RecordIndex.RoleTitleDuration, 1, 1)); // 7 天
		assertEquals(0, Pack(c, "i1101"));
		// Wearing title 2 sets RoleTitle, and custom 119 takes it off again, back to 0.
		c.custom(118, 2);
		Sync(c);
		assertEquals(2, Int(c, PropertyIndex.RoleTitle));
		c.custom(119);
		Sync(c);
		assertEquals(0, Int(c, PropertyIndex.RoleTitle));
	}

	@Test
	void vipTimerEndsVip() {
		Client c = newPlayer();
		c.select(Item(c, "i1501"), 1); // 用 VIP 卡: 脚本 item/vip.js 给 7 天 VIP, 起 VipSystem 的 60 秒心跳
		Sync(c);
		assertEquals(1, Int(c, PropertyIndex.IsVip));
		// The 7 days are held in seconds: 604800.
		assertEquals(7 * 86400, Int(c, PropertyIndex.VipLastTime));
		assertTrue(onLogic(() -> K().FindHeartBeat(c.id, 16)));
		assertEquals(0, Pack(c, "i1501"));
		onLogic(() -> {
			K().IncInt(c.id, PropertyIndex.VipRefreshTime, -7 * 86400); // 过了 7 天
			K().AddClientHeartBeat(c.id, 16, 50); // 心跳这里立刻到期
		});
		// Key waits for the expiry message from the heartbeat; after it, IsVip is 0 and heartbeat
		// 16 is gone.
		Key(c, "Vip_Sysinfo_102");
		assertEquals(0, Int(c, PropertyIndex.IsVip));
		assertFalse(onLogic(() -> K().FindHeartBeat(c.id, 16)));
	}

	@Test
	void dailyAndLoginStreakRewards() {
		Client c = newPlayer();
		// The count is taken first, so the +3 check holds whatever number of i0001 a new player
		// starts with.
		int before = Pack(c, "i0001");
		c.custom(682); // 每日礼包 (active/SustainCfg.ini [0]: 1 个 i0001)
		Key(c, "lg_GiftID_Prompt3");
		assertEquals(0, Int(c, PropertyIndex.DrawReward));
		c.custom(683, 1); // 连续登录 1 天 ([1]: 2 个)
		Sync(c);
		// 1 from the daily gift plus 2 from the one-day streak.
		assertEquals(before + 3, Pack(c, "i0001"));
		assertEquals(0, Cell(c, RecordIndex.JoinLoginRewardRec, 0, 1));
	}

	@Test
	void lookAtAnotherPlayer() {
		Client a = newPlayer(), b = newPlayer();
		a.custom(280, b.name);
		// Only the prefix is checked: the looked-at name followed by four 1s.
		assertTrue(a.await("custom 85").line.startsWith("custom 85 [\"" + b.name + "\", 1, 1, 1, 1, "));
		a.custom(14, b.name, 1);
		a.await("custom 150 [\"" + b.name + "\", 1]");
		int cap = Cap(a, 0);
		a.custom(281, Item(a, "i0001")); // 展示背包物品: 100 银币
		Key(a, "Look_Sysinfo_002");
		b.await("custom 86");
		// Showing an item costs exactly 100 silver, and b is sent custom 86.
		assertEquals(cap - 100, Cap(a, 0));
	}

	@Test
	void rankingsQuery() {
		Client c = newPlayer();
		c.custom(390, 0, 0); // 等级榜第 0 页, 由公共数据服的 top 域回答: [页数, 榜, 行数, (值, 名字, ...)...]
		assertEquals(0, c.await("custom 135").args.IntValue(1));
		// The replies are cleared between the two queries so the second await checks the answer to
		// the second query.
		c.clear();
		c.custom(390, 14, 0); // 对决榜由 compete 域回答
		assertEquals(14, c.await("custom 135").args.IntValue(1));
	}

	@Test
	void giftClaimTestAndCard() {
		Client c = newPlayer();
		int before = Pack(c, "i0001"), cap = Cap(c, 0);
		c.custom(380, "lv2"); // role/gift.ini: 100 银币和 lib1 (2 个 i0001)
		Key(c, "FeedBack_Common_142");
		// lv2 pays 100 silver and two i0001.
		assertEquals(cap + 100, Cap(c, 0));
		assertEquals(before + 2, Pack(c, "i0001"));
		// The claimed code is recorded in row 0 of PastGiftRecord.
		assertEquals(onLogic(() -> K().FindRecordString(c.id, RecordIndex.PastGiftRecord, 0, "lv2")), 0);
		c.custom(382, "card1", "nogift");
		c.custom(381, "CARD-1", 1); // 兑换卡 -> 平台: 替身总是答 "未付"
		Key(c, "FeedBack_Common_138");
		// Only card1 ends up in GiftRecord; nogift does not.
		assertTrue(onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, "card1")) >= 0);
		assertEquals(-1, (int) onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, "nogift")));
	}

	@Test
	void operatorGiftWithoutEndTime() {
		Client c = newPlayer();
		// The same string serves as the GiftRecord key and as the code claimed with custom 380.
		String gift = "5%i1501#1#0%0%0";
		int before = Pack(c, "i1501");
		assertTrue(platform().Send("3|" + c.account + "|" + gift + "|0|-1")); // 结束时间 -1: 不过期
		// Up to 500 polls of 20 ms (10 s in all) cover the 5 s delay noted below.
		for (int i = 0; i < 500 && onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, gift)) < 0; i++) {
			try {
				Thread.sleep(20); // 公共数据服通知后 5 秒取礼包
			} catch (InterruptedException e) {
				// The test method declares no exceptions, so an interrupt is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
		assertTrue(onLogic(() -> K().FindRecordString(c.id, RecordIndex.GiftRecord, 0, gift)) >= 0);
		c.custom(380, gift);
		Sync(c);
		// Claiming the code adds one i1501 to the pack.
		assertEquals(before + 1, Pack(c, "i1501"));
	}

	@Test
	void refusalsAndBadIds() {
		Client c = newPlayer();
		c.custom(22, "wrong", "x"); // 旧密码不对
		Key(c, "PassWord_Message_0001");
		c.custom(118, 1); // 没有的称号
		c.select(Item(c, "i1101"), 1);
		Key(c, "Title_Get_2");
		c.select(Item(c, "i1101"), 1); // 已有: 不用掉道具
		Key(c, "TitleItem_Exists");
		// The refused second scroll stays in the pack, leaving one i1101.
		assertEquals(1, Pack(c, "i1101"));
		// Title 1 was refused and title 2 was only gained, never worn, so RoleTitle stays 0.
		assertEquals(0, Int(c, PropertyIndex.RoleTitle));
		c.custom(682);
		c.custom(683, 3); // 3 天的还没到
		Key(c, "lg_GiftID_GetAlready");
		// 50 silver is below the 100 a showing costs, and none of the refusals below may change
		// it.
		Set(c, PropertyIndex.CapitalType0, 50);
		c.custom(281, Item(c, "i0001")); // 展示要 100 银币
		Key(c, "Look_Sysinfo_001");
		c.custom(14, "nobody" + RUN, 1);
		Key(c, "Whister_PlayerNotOnline");
		c.custom(380, "nosuchgift");
		Sync(c);
		assertEquals(50, Cap(c, 0));
		c.clear();
		c.custom(682); // 今天已领过
		Key(c, "lg_GiftID_Error");
		Client d = newPlayer();
		int capD = Cap(d, 0);
		d.custom(380, "lv2");
		Key(d, "FeedBack_Common_142");
		d.clear();
		try {
			Thread.sleep(1100); // custom 380 每秒一次
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		d.custom(380, "lv2"); // 只能领一次
		Sync(d);
		// Two claims of lv2 pay out 100 silver only once.
		assertEquals(capD + 100, Cap(d, 0));
	}
}
