/*
 * Drives the daily goal reward, the holiday reward and the treasure box through a live player's
 * client messages, then reads the results from the kernel. Helpers look up the PackSystem module
 * by name and count, find or place pack items inside onLogic, like every kernel read here. Tests
 * send custom messages, wait for the matching reply lines, and assert currency, record cells and
 * item counts.
 */
package com.d2.serv.game.ActiveModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.Ready;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.GameWorldFixture.Reply;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 84-86: daily goals, the holiday reward and the treasure box, from a logged-in player's client */
public class ActiveJobsTest {
	static IPackSystem pack() {
		return (IPackSystem) K().FindModule("PackSystem");
	}

	static int count(Client c, String cfg) {
		return onLogic(() -> pack().GetPackItemCount(c.id, cfg));
	}

	static FIXEDNESSID find(Client c, String cfg) {
		return onLogic(() -> {
			// Scans only the first 60 slots of PackBox0 and returns the first existing item with
			// that config, or null when none matches.
			FIXEDNESSID pb = K().GetBox(c.id, K().FindBoxIndex(c.id, "PackBox0"));
			for (int i = 0; i < 60; i++) {
				FIXEDNESSID it = K().GetBoxItem(pb, i);
				if (K().Exists(it) && cfg.equals(K().GetConfig(it)))
					return it;
			}
			return null;
		});
	}

	static void give(Client c, String cfg, int n) {
		onLogic(() -> {
			ArrayList<PlaceItemInfo> l = new ArrayList<PlaceItemInfo>();
			l.add(new PlaceItemInfo(cfg, n));
			// Placement must succeed, so a full pack stops the test here rather than at a later
			// count.
			assertTrue(pack().PlacePackItemList(c.id, l));
		});
	}

	@Test
	void dayGoalRewardAfterTigerAttack() {
		Client c = newPlayer();
		onLogic(() -> K().Command(c.id, 252, new VarList())); // 打虎牢一次: 20 分, C 级奖励可领
		c.custom(113, 1);
		Reply r = c.await("custom 221");
		// The C-grade reward pays 5 of currency 3, which the next line confirms in CapitalType3;
		// the status cell then reads 2.
		assertEquals("custom 221 [1, \"Common_Money3\", 5]", r.line);
		assertEquals(5, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.CapitalType3)));
		assertEquals(2, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.DayRewardStatus, 0, 0)));
	}

	@Test
	void holidayRewardForOnlineDays() {
		Client c = Ready();
		c.custom(53, 2104); // 世界地图传到活动场景
		c.custom(460, 5);
		c.await("custom 200 [1, 5, 1]");
		// Counting follows the 202 reply naming i160114, so the check runs once the grant has been
		// reported.
		c.await("custom 202 [0, 1, \"i160114\", 1]");
		assertEquals(1, count(c, "i160114"));
	}

	@Test
	void treasureBoxOpenAndClaim() {
		Client c = newPlayer();
		give(c, "i1500001", 1);
		give(c, "i1500002", 1);
		c.select(find(c, "i1500001"), 1);
		c.await("custom 302");
		assertEquals(0, count(c, "i1500002")); // 开启王用掉
		// Custom 655 and custom 656 are each confirmed by their own reply (304, then 305) before
		// the next step is sent.
		c.custom(655);
		c.await("custom 304");
		c.custom(656, 2);
		c.await("custom 305");
		assertEquals(3, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.OpenBoxRec, 2, 2)));
	}

	@Test
	void refusalsAndDailyLimits() throws InterruptedException {
		Client c = Ready();
		c.custom(113, 1); // 积分不够: C 级不可领
		c.custom(460, 5); // 不在活动场景
		give(c, "i1500001", 1);
		c.select(find(c, "i1500001"), 1); // 没有开启王也没有金币
		c.await("sysinfo 1 lg_Common_GoldNotEnough");
		// The refused box stays in the pack, unopened.
		assertEquals(1, count(c, "i1500001"));
		c.custom(53, 2104);
		onLogic(() -> K().Command(c.id, 252, new VarList()));
		Thread.sleep(1000);
		c.custom(113, 1);
		c.custom(460, 5);
		c.await("custom 202");
		Thread.sleep(1000);
		c.custom(113, 1); // 今天已经领过
		c.custom(460, 5);
		c.custom(460, 2); // 袜子不够
		Thread.sleep(500);
		// Over the whole test exactly one 221 and one 202 reply arrive, and CapitalType3 holds
		// only the single 5 paid, so every other attempt was refused without a reward.
		assertEquals(1, c.replies.stream().filter(r -> r.line.startsWith("custom 221")).count());
		assertEquals(1, c.replies.stream().filter(r -> r.line.startsWith("custom 202")).count());
		assertEquals(5, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.CapitalType3)));
	}
}
