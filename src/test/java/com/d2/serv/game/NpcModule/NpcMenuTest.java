package com.d2.serv.game.NpcModule;

import static com.d2.serv.game.FightModule.FightJobsTest.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 82: function NPC menus (the elder n1302 runs npc/elder.js; the guard n1303 has no script); job 81: the ticket boss
 * n1304 that RefreshNpcSystem brings into scene 1 at 20:00 for 30 minutes (npc/RefresHeartNpc.ini) */
public class NpcMenuTest {
	@Test
	public void scriptedNpcMenu() {
		Client c = newPlayer();
		FIXEDNESSID elder = c.find("n1302");
		c.select(elder, 1);
		assertTrue(c.await("menu").line.matches("menu npc o:" + elder + " title npc_elder_say \\[\\] \\| npc_elder_heal func 1302 \\[\\] \\| close func 2 \\[\\].*"));
		c.select(elder, 1302);
		c.await("sysinfo 1 npc_elder_healed");
		c.await("closemenu");
		assertEquals(Int(c, PropertyIndex.MaxHP), Int(c, PropertyIndex.HP));
	}

	@Test
	public void defaultMenuWithoutScript() {
		Client c = newPlayer();
		FIXEDNESSID guard = c.find("n1303");
		c.select(guard, 1);
		// a new player has not finished the rookie tasks: no task entry
		assertEquals("menu npc o:" + guard + " title npc_guard_say [] | close func 2 []", c.await("menu").line);
		c.select(guard, 2);
		c.await("closemenu");
	}

	/** the ticket bosses made after the player (object ids count up) */
	static ArrayList<FIXEDNESSID> Bosses(FIXEDNESSID player) {
		ArrayList<FIXEDNESSID> l = new ArrayList<FIXEDNESSID>();
		for (int i = player.m_Index + 1; i < player.m_Index + 10000; i++) {
			FIXEDNESSID id = new FIXEDNESSID(player.m_Tier, i, player.m_Serial);
			if (K().Exists(id) && "n1304".equals(K().GetConfig(id)))
				l.add(id);
		}
		return l;
	}

	@Test
	public void ticketBossComesAtItsHourAndLeaves() {
		Client c = newPlayer();
		FIXEDNESSID boss = onLogic(() -> {
			TimeZone tz = TimeZone.getDefault();
			int off = ((72060 - K().GetGameWorldNow() % 86400) % 86400 + 86400) % 86400; // a zone where it is 20:01 now
			TimeZone.setDefault(new SimpleTimeZone((off >= 43200 ? off - 86400 : off) * 1000, "20:01"));
			try {
				RefreshNpcSystem.H_RefreshTicketBoss(null, 0L, 0); // heart 7 of the game world, every 5 minutes
			} finally {
				TimeZone.setDefault(tz);
			}
			ArrayList<FIXEDNESSID> l = Bosses(c.id);
			return l.size() == 1 ? l.get(0) : null;
		});
		assertNotNull(boss);
		c.await("sysinfo 1 FeedBack_Common_092 [\"Scene_BackGround_1\", \"狼王\", 30]"); // scene 1 is open to all nations
		assertTrue(onLogic(() -> K().FindHeartBeat(boss, 8))); // its 30 minutes
		onLogic(() -> RefreshNpcSystem.H_RefreshTicketBossBeat(boss, 0L, 0));
		assertFalse(onLogic(() -> K().Exists(boss)));
	}
}
