package com.d2.serv.game.NpcModule;

import static com.d2.serv.game.FightModule.FightJobsTest.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 82: function NPC menus (the elder n1302 runs npc/elder.js; the guard n1303 has no script) */
public class NpcMenuTest {
	@Test
	public void scriptedNpcMenu() {
		Client c = newPlayer();
		FIXEDNESSID elder = Npc(c.id, "n1302");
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
		FIXEDNESSID guard = Npc(c.id, "n1303");
		c.select(guard, 1);
		// a new player has not finished the rookie tasks: no task entry
		assertEquals("menu npc o:" + guard + " title npc_guard_say [] | close func 2 []", c.await("menu").line);
		c.select(guard, 2);
		c.await("closemenu");
	}
}
