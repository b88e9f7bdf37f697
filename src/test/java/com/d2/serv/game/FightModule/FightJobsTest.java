package com.d2.serv.game.FightModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.ContainerModule.JobKit;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Kernel.GameServer;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.pubdata.Domain.PubDataHarness;

/** Fight jobs 47-50 (work/Resource/fight, skill; scripts skill/bite.js, buff/bleed.js; NPCs n1301-n1304) */
public class FightJobsTest {
	public static int Int(Client c, int prop) {
		return onLogic(() -> K().QueryInt(c.id, prop));
	}

	public static int Rows(Client c, int rec) {
		return onLogic(() -> K().GetRecordRows(c.id, rec));
	}

	public static int PackCount(Client c, String config) {
		return onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, config));
	}

	public static int Capital(Client c, int type) {
		return onLogic(() -> ((ICapitalSystem) K().FindModule("CapitalSystem")).GetPlayerCapital(c.id, type));
	}

	/** a new player, alive, with known fight stats (HP 200, MP 50, attack 20-30) so that it beats the wolf */
	public static Client Fighter() {
		final Client c = newPlayer();
		onLogic(() -> {
			int[] p = { PropertyIndex.HP, PropertyIndex.MaxHP, PropertyIndex.MP, PropertyIndex.MaxMP, PropertyIndex.MinAtk, PropertyIndex.MaxAtk,
					PropertyIndex.AtkTime, PropertyIndex.State };
			int[] v = { 200, 200, 50, 50, 20, 30, 2000, 0 };
			for (int i = 0; i < p.length; i++)
				K().SetInt(c.id, p[i], v[i]);
		});
		return c;
	}

	/** waits until the server has handled what the client sent so far (custom 33 has no frequency limit; it clears the fight log) */
	public static void Sync(Client c) {
		c.clear();
		c.custom(33, 0);
		c.await("custom 15");
	}

	/** selects the wolf (RefreshNpcSystem spawned it; the server told the client its id) and waits for the end of the fight */
	public static Client FightWolf(Client c) {
		c.select(c.find("n1301"), 1);
		c.await("custom 14");
		return c;
	}

	@Test
	public void attackNpcRunsSkillAndBuffScripts() {
		Client c = FightWolf(Fighter());
		int hp = Int(c, PropertyIndex.HP), mp = Int(c, PropertyIndex.MP);
		assertTrue(hp > 0 && hp < 200, "hp " + hp);
		// every bite (skill/bite.js) puts bleed (buff/bleed.js) on the player, whose OnAdd drains 3 MP
		assertTrue(mp < 50 && (50 - mp) % 3 == 0, "mp " + mp);
		assertEquals(1, Int(c, PropertyIndex.State));
	}

	/** waits (<= 5 s) until c holds, e.g. until the fight domain has written or deleted a file */
	static boolean Eventually(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 50 && !c.getAsBoolean(); i++)
			Thread.sleep(100);
		return c.getAsBoolean();
	}

	@Test
	public void fightRecordsAndFightServer() throws Exception {
		// the fight domain writes the fight file and answers with its name: the wait ends, the client gets the name
		Client c = FightWolf(Fighter());
		String file = c.await("custom 3 ").args.StringValue(0);
		File root = new File(GameServer.LoadSettings("conf/pubdata.properties").getProperty("pubdata.FIGHTPATH"));
		assertTrue(new File(root, file).isFile(), file);
		assertEquals(0, Int(c, PropertyIndex.WaitTime));
		// when the fight window is over (heartbeat H_EndFight) the player fights again
		onLogic(() -> FightSystem.H_EndFight(c.id, 0L, 0));
		c.clear();
		assertNotEquals(file, FightWolf(c).await("custom 3 ").args.StringValue(0));
		c.custom(357);
		assertEquals("custom 13 [\"http://127.0.0.1:9030/fight/\"]", c.await("custom 13").line);
		// saved as a replay (a copy in the player's folder), then deleted
		c.custom(35, 1, "vs wolf", file);
		Sync(c);
		String uid = onLogic(() -> K().GetUID(c.id));
		String saved = onLogic(() -> K().QueryRecordString(c.id, RecordIndex.SaveFightRec, 0, 2));
		assertTrue(saved.startsWith("fight/private/" + uid + "/" + uid), saved);
		File copy = new File(root, saved.substring("fight/".length()));
		assertTrue(Eventually(copy::isFile));
		c.custom(36, 0);
		Sync(c);
		assertEquals(0, Rows(c, RecordIndex.SaveFightRec));
		assertTrue(Eventually(() -> !copy.exists()));
	}

	@Test
	public void dropLogAfterALostFight() {
		Client c = Fighter();
		onLogic(() -> K().SetInt(c.id, PropertyIndex.HP, 1)); // loses to the wolf
		FightWolf(c).await("custom 3 ");
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.HP, 200);
			K().SetInt(c.id, PropertyIndex.State, 0);
		});
		c.clear();
		FightWolf(c).custom(33, 1);
		// only the won fight: win, team size, exp, bonus exp, silver, kill points, item names
		assertEquals("custom 15 [1, 1, 20, 0, 5, 0, 1, \"狼皮\"]", c.await("custom 15").line);
	}

	@Test
	public void removeBuff() {
		Client c = newPlayer();
		c.select(JobKit.give(c, "i1101", 1), 1); // title scroll: title 2, worn with its buff 2302 (role/Title.ini)
		c.custom(118, 2);
		Sync(c);
		assertEquals(1, Rows(c, RecordIndex.BuffRecord));
		assertEquals(0, (int) onLogic(() -> K().FindRecordInt(c.id, RecordIndex.BuffRecord, 0, 2302)));
		assertEquals(0, (int) onLogic(() -> K().FindRecordInt(c.id, RecordIndex.BuffRecord, 1, -1))); // no end time
		c.custom(410, 0);
		Sync(c);
		assertEquals(0, Rows(c, RecordIndex.BuffRecord));
	}

	@Test
	public void buffNoLongerDefined() {
		Client c = newPlayer();
		onLogic(() -> {
			int now = K().GetGameWorldNow();
			K().AddRecordRows(c.id, RecordIndex.BuffRecord, -1, PubDataHarness.Vars(2302, now - 1)); // ran out
			K().AddRecordRows(c.id, RecordIndex.BuffRecord, -1, PubDataHarness.Vars(9999, now + 3600)); // no longer in skill/UnFightBuff.ini
			BuffSystem.H_BuffHeart(c.id, 0L, 0);
		});
		assertEquals(-1, (int) onLogic(() -> K().FindRecordInt(c.id, RecordIndex.BuffRecord, 0, 2302)));
		assertEquals(1, Rows(c, RecordIndex.BuffRecord));
		c.custom(410, 0); // the player deletes it
		Sync(c);
		assertEquals(0, Rows(c, RecordIndex.BuffRecord));
	}

	@Test
	public void buffsOfGroupZeroStack() {
		Client c = newPlayer();
		onLogic(() -> {
			for (int id = 9301; id <= 9302; id++) { // skill/UnFightBuff.ini: replace 0 不替换
				BuffSystem.m_BuffInfo.m_Buff.put(id, new Buff(id, 1, 0, 3, 0, 0, 0, 0, 3600, "", null, 1));
				((BuffSystem) K().FindModule("BuffSystem")).AddBuff(c.id, id, 3600);
			}
		});
		assertEquals(2, Rows(c, RecordIndex.BuffRecord));
	}

	@Test
	public void fightRules() {
		Client c = FightWolf(Fighter());
		// closing the fight window costs 1 gold: refused without it
		c.custom(652);
		assertEquals("custom 301 [0]", c.await("custom 301").line);
		// no second fight while the first one waits for the fight domain or its window is open (state 1)
		int hp = Int(c, PropertyIndex.HP);
		c.select(c.find("n1301"), 1);
		Sync(c);
		assertEquals(hp, Int(c, PropertyIndex.HP));
		// a bad row deletes nothing; clearing deletes all saved fights
		onLogic(() -> ((BuffSystem) K().FindModule("BuffSystem")).AddBuff(c.id, 2302, 3600));
		c.custom(410, 5);
		c.custom(35, 1, "a", "a.fight");
		c.custom(36, 3);
		Sync(c);
		assertEquals(1, Rows(c, RecordIndex.BuffRecord));
		assertEquals(1, Rows(c, RecordIndex.SaveFightRec));
		c.custom(37);
		Sync(c);
		assertEquals(0, Rows(c, RecordIndex.SaveFightRec));

		// the ticket boss takes one ticket per attack
		Client d = Fighter();
		FIXEDNESSID boss = onLogic(() -> {
			FIXEDNESSID b = K().Create("n1304");
			K().MoveTo(b, 100, 100);
			return b;
		});
		d.select(boss, 1);
		assertTrue(d.await("msgbox").line.endsWith("FeedBack_Common_091 [\"狼王令\", \"狼王\"]"));
	}
}
