package com.d2.serv.game.CommerceModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 70: the mystic merchant (scene command 13 spawns it, custom 490 view, 491 buy). */
public class MysticShopSystemTest {

	static int prop(Client c, int p) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(c.id, p));
	}

	/** a merchant as the spawn heartbeat makes it (MysticNpc.OnCreate stocks it from commerce/Mystic*.ini) */
	static FIXEDNESSID merchant() {
		// A new merchant for each call, so its stock and per-merchant limits do not carry across
		// tests.
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().Create("n1400102"));
	}

	@Test
	public void spawnViewAndBuy() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		VarList spawn = new VarList(); // what MysticShopSystem.RefreshMysticNpc sends in its time window
		spawn.AddString("n1400102");
		spawn.AddFloat(100f);
		spawn.AddFloat(100f);
		spawn.AddFloat(80f);
		spawn.AddFloat(40f);
		spawn.AddInt(100);
		spawn.AddInt(3600);
		spawn.AddInt(1);
		// Scene command 13 is the spawn command; the values in spawn are passed exactly as the
		// spawn would send them.
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().CommandByScene(100f, 100f, 13, spawn));
		assertEquals("sysinfo 1 Mystic_Sysinfo_007 [\"神秘商人\", \"Scene_BackGround_1\", 60]", c.await("sysinfo 1 Mystic_Sysinfo_007").line);
		FIXEDNESSID npc = merchant();
		c.custom(490, npc, 1);
		// The sixth value is the stock left: 2 here, 1 after one purchase.
		assertEquals("custom 230 [1, 1, \"i1400103\", 50, 2, 2, 1, 1]", c.await("custom 230 ").line);
		// 60 covers the price of 50 and leaves 10.
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 60));
		c.clear();
		c.custom(491, npc, 1, 0, 1);
		assertEquals("custom 230 [1, 1, \"i1400103\", 50, 2, 1, 1, 1]", c.await("custom 230 ").line); // one left
		c.await("sysinfo 1 Mystic_Sysinfo_008");
		// 60 - 50 = 10.
		assertEquals(10, prop(c, PropertyIndex.CapitalType2));
	}

	@Test
	public void buyRulesLimitMoneyAndVip() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		FIXEDNESSID npc = merchant();
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 100));
		c.custom(491, npc, 1, 0, 2); // MysticCfg.ini: one sword per merchant
		assertEquals("Mystic_Sysinfo_009", c.await("msgbox serial").key);
		Thread.sleep(2050); // the kernel drops custom 491 within 2 s
		// The refusals to this request and the next one are not awaited; the final record count
		// shows that neither bought anything.
		c.custom(491, npc, 2, 0, 1); // the VIP row needs a VIP
		c.custom(491, c.id, 1, 0, 1); // not a merchant
		// 49 is one short of the price of 50.
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(c.id, PropertyIndex.CapitalType2, 49));
		Thread.sleep(2050);
		c.custom(491, npc, 1, 0, 1);
		c.await("sysinfo 1 Capital_NOT");
		// No purchase was recorded after any of the refused requests.
		assertEquals(0, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetRecordRows(c.id, RecordIndex.MysticBuyRec)));
	}
}
