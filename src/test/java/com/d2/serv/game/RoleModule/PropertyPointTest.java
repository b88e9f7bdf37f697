/*
 * Exercises property points through client customs after fixing the point pool with Set. Each
 * point moves its Add property by 100, and capital is read through the RoleLevelJobsTest helpers.
 * Sync after a batch of customs ensures all of them were handled before the reads. A second test
 * moves a running ordinary auto action to the senior kind and checks its diamond cost and new
 * output.
 */
package com.d2.serv.game.RoleModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Property points (custom 0 add, 1 remove, 2 clear for capital 0) and the senior auto action (custom 91) */
public class PropertyPointTest {
	@Test
	void spendRemoveAndClearPoints() {
		Client c = newPlayer();
		int str = Int(c, PropertyIndex.StrengthAdd), agi = Int(c, PropertyIndex.AgilityAdd), sta = Int(c, PropertyIndex.StaminaAdd);
		Set(c, PropertyIndex.PropertyPoint, 10);
		// Adds 2 strength and 3 agility, using 5 of the 10 points; the arguments run strength,
		// agility, stamina.
		c.custom(0, 2, 3, 0);
		c.custom(0, 6, 0, 0); // 只剩 5 点: 不加
		c.custom(0, -1, 2, 0); // 负数: 不加
		// Taking back one strength point returns it to the pool: 10 - 5 + 1 = 6 points, strength
		// +100, agility +300.
		c.custom(1, 0, 1); // 减 1 点力量
		c.custom(1, 2, 9); // 耐力没加过 9 点: 不减
		Sync(c);
		assertEquals(6, Int(c, PropertyIndex.PropertyPoint));
		assertEquals(str + 100, Int(c, PropertyIndex.StrengthAdd));
		assertEquals(agi + 300, Int(c, PropertyIndex.AgilityAdd));
		assertEquals(sta, Int(c, PropertyIndex.StaminaAdd));
		// 洗点: 每点 100 银币, 钱不够不洗
		int all = (str + agi + sta + 400) / 100;
		// With no silver the wash is refused, and the message carries the number of points it
		// would have returned.
		Set(c, PropertyIndex.CapitalType0, 0);
		c.custom(2);
		assertEquals("sysinfo 1 Skill_Sysinfo_100 [\"Common_Money0\", " + all + "]", Key(c, "Skill_Sysinfo_100").line);
		assertEquals(agi + 300, Int(c, PropertyIndex.AgilityAdd));
		// The cost plus 5 leaves exactly 5 silver after the wash. Every added point returns to the
		// pool, so it holds 6 + all and the three Add properties sum to 0.
		Set(c, PropertyIndex.CapitalType0, all * 100 + 5);
		c.custom(2);
		Sync(c);
		assertEquals(5, Cap(c, 0));
		assertEquals(6 + all, Int(c, PropertyIndex.PropertyPoint));
		assertEquals(0, Int(c, PropertyIndex.StrengthAdd) + Int(c, PropertyIndex.AgilityAdd) + Int(c, PropertyIndex.StaminaAdd));
	}

	@Test
	void autoActionToSenior() {
		Client c = newPlayer();
		c.custom(90, 3600, 1); // 普通历练 1 小时, 产出 600
		// Type 3 is refused while type 1 is the running action, so the later switch still starts
		// from type 1.
		c.custom(91, 3); // 不是正在做的托管: 不转
		Set(c, PropertyIndex.CapitalType2, 0);
		c.custom(91, 1); // 钻石不够
		Key(c, "FeedBack_Common_003");
		assertEquals(1, Int(c, PropertyIndex.AutoActionType));
		Set(c, PropertyIndex.CapitalType2, 2); // 转高级历练: 1 小时 * 每小时 2 钻石
		c.custom(91, 1);
		Sync(c);
		assertEquals(2, Int(c, PropertyIndex.AutoActionType));
		// The hour of output goes from 600 to 900 at a cost of 2 diamonds, leaving 0.
		assertEquals(900, Int(c, PropertyIndex.AutoActionValue)); // 600 * 900 / 600 (role/RoleAutoAction.ini)
		assertEquals(0, Cap(c, 2));
	}
}
