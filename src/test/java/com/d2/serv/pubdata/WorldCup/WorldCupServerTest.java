package com.d2.serv.pubdata.WorldCup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class WorldCupServerTest {
	static PubDataHarness h;
	/**
	 * Base-36 text of the nanosecond clock, appended to player names so that names from this run
	 * are unlikely to match rows an earlier run left in the harness.
	 */
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** sign-up: 60 fighting values (strings at 8, 30, 31, 39, 40, 46), then attack and trigger skills */
	Object[] SignUp(String name, int... attack) {
		// Worked size for SignUp(a, 7, 8): 62 + 2 = 64 slots. Fighting values fill 0..59, the
		// skill count 2 sits at 60, skills 7 and 8 sit at 61 and 62, and a closing 0 sits at 63.
		Object[] v = new Object[62 + attack.length];
		for (int i = 0; i < v.length; i++)
			v[i] = i == 8 || i == 30 || i == 31 || i == 39 || i == 40 || i == 46 ? "s" + i : (Object) 2;
		// Overwrites the 2 that the loop put in slot 0.
		v[0] = name;
		v[60] = attack.length;
		for (int i = 0; i < attack.length; i++)
			v[61 + i] = attack[i];
		v[61 + attack.length] = 0;
		return v;
	}

	@Test
	void signUp() throws Exception {
		String a = "wa" + u;
		h.ToDomain("worldcup", 0);
		h.ToDomain("worldcup", 1, SignUp(a, 7, 8));
		h.ToDomain("worldcup", 1, SignUp(a, 9));
		String got = h.Call("worldcup", (IDomain d) -> {
			int f = d.FindField("worldcup");
			int data = d.FindRecIndex(f, "FightData");
			int skills = d.FindRecIndex(f, a + "AttackSkill");
			int n = 0;
			// Counts only rows whose column 0 is this test's name, since other players may share
			// the table.
			for (int i = 0; i < d.GetRecordRows(f, data); i++)
				n += d.QueryRecordString(f, data, i, 0).equals(a) ? 1 : 0;
			// Result is FightData rows:AttackSkill rows:skill in row 1; "1:2:8" means the kept
			// list is 7, 8 from the first sign-up, not 9.
			return n + ":" + d.GetRecordRows(f, skills) + ":" + d.QueryRecordInt(f, skills, 1, 0);
		});
		// one entry per player; the second sign-up is ignored
		assertEquals("1:2:8", got);
	}
}
