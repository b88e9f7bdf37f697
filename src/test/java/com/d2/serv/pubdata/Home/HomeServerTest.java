package com.d2.serv.pubdata.Home;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.MSGBOX_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.MSG_TO_GAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.SYSINFO_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.PubDataHarness;
import com.d2.serv.pubdata.Home.SubBlock.BlocksMapping;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;

class HomeServerTest {
	static PubDataHarness h;
	/**
	 * The suffix keeps player names unique across runs, because homes stay in the shared domain.
	 */
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** a home for the player: [name, nation, level, sex, clothing, ..., name] */
	void Home(String name, int level) throws Exception {
		h.Online(name, name);
		h.ToDomain("home", 26, name, 1, level, 0, 5, 0, 0, 0, name);
	}

	/** a cell of the player's row in HomeInfoRec */
	Object Info(String name, int col) throws Exception {
		// Columns of type 3 hold strings and are read as strings. Every other column is read as an
		// int.
		return h.Call("home", (IDomain d) -> {
			int f = d.FindField("slave");
			int r = d.FindRecIndex(f, "HomeInfoRec");
			int row = d.FindRecordString(f, r, 0, name);
			return d.GetRecordCloType(f, r, col) == 3 ? d.QueryRecordString(f, r, row, col) : (Object) d.QueryRecordInt(f, r, row, col);
		});
	}

	@Test
	void homeViewAndBoard() throws Exception {
		String a = "ha" + u;
		h.Mark();
		Home(a, 30);
		// Creating the home sends command 300 to the player. It is awaited here so later awaits
		// start after it.
		h.Await(COMMAND_BY_NAME, a, 300);
		h.ToDomain("home", 87, a, "welcome");
		// Command 87 stores the board text in column 34 of the player's HomeInfoRec row.
		assertEquals("welcome", Info(a, 34));
		h.ToDomain("home", 81, a, a, 0);
		VarList view = (VarList) h.Await(COMMAND_BY_NAME, a, 270)[3];
		assertEquals(a, view.StringValue(0));
		// the buildings of InitBuild.ini
		h.ToDomain("home", 176, a, 9);
		// The reply holds three buildings, each as an id followed by its level of 1.
		assertEquals("[3, 9, 1001, 1, 1002, 1, 1003, 1]", ((VarList) h.Await(COMMAND_BY_NAME, a, 292)[3]).toArrayList().toString());
	}

	@Test
	void buildSpeedUpByTheHour() throws Exception { // 162 -> 267; 175 (paid one-hour speed-up) -> 290
		String a = "hb" + u;
		Home(a, 30);
		h.ToDomain("home", 81, a, a, 0); // the buildings
		h.Mark();
		h.ToDomain("home", 162, a, 1001); // farm to level 2: 2 minutes
		h.Await(CUSTOM_BY_NAME, a, 267);
		h.ToDomain("home", 175, a, 1001, 1);
		h.Await(CUSTOM_BY_NAME, a, 290);
		// The speed-up removes one hour and the farm needed two minutes, so column 6 must drop to
		// 0 and not go negative.
		assertEquals(0, (int) h.Call("home", (IDomain d) -> {
			int f = d.FindField("build"), r = d.FindRecIndex(f, a + "BuildRec");
			return d.QueryRecordInt(f, r, d.FindRecordInt(f, r, 0, 1001), 6); // build time left
		}));
	}

	@Test
	void slavesAndLabor() throws Exception {
		String a = "sa" + u, b = "sb" + u, c = "sc" + u;
		Home(a, 30);
		Home(b, 28);
		Home(c, 5);
		h.Mark();
		// b is 2 levels below a, which is within the allowed 10, so the first arrest goes through.
		h.ToDomain("home", 4, a, b, 0, 0, 30);
		assertEquals("[6, " + b + "]", ((VarList) h.Await(COMMAND_BY_NAME, a, 81)[3]).toArrayList().toString());
		// 6 seconds between two arrests of the same target; 10 levels at most between the players
		h.ToDomain("home", 4, a, b, 0, 0, 30);
		assertEquals("Lang_Home_023", h.Await(MSGBOX_BY_NAME, a)[4]);
		// c is 25 levels below a, so this arrest is refused with SLAVE_SYSINFO_70.
		h.ToDomain("home", 4, a, c, 0, 0, 30);
		assertEquals("SLAVE_SYSINFO_70", h.Await(MSGBOX_BY_NAME, a, 0, 1, "SLAVE_SYSINFO_70")[4]);
		// the won arena fight puts b on a's list, the won slave fight makes b a's slave
		h.ToDomain("home", 3, 2, 1, 0, a, b, 0);
		// The arena fight (2) has to come before the slave fight (6). b must already be on a's
		// list before a can take b.
		h.ToDomain("home", 3, 6, 1, 0, a, b, 0);
		h.Await(COMMAND_BY_NAME, a, 302);
		VarList note = (VarList) h.Await(MSG_TO_GAME, h.m_DomainIds.get("home"), 10)[3];
		assertEquals("[" + b + ", SLAVE_SYSINFO_52, SLAVE_SYSINFO_10, 1, " + a + "]", note.toArrayList().toString());
		// Column 6 marks b as laboring and column 7 names b's owner. Command 133 sets column 6
		// back to 0.
		assertEquals(1, Info(b, 6));
		assertEquals(a, Info(b, 7));
		// a thief meets b guarding a field: b's owner takes a share without a fight, anyone else fights b
		h.ToDomain("home", 37, a, b);
		h.Await(COMMAND_BY_NAME, a, 106);
		h.ToDomain("home", 37, c, b);
		assertEquals("[18, " + b + "]", ((VarList) h.Await(COMMAND_BY_NAME, c, 101)[3]).toArrayList().toString());
		// the owner ends the slave's labor
		h.ToDomain("home", 133, a, b);
		assertEquals(0, Info(b, 6));
	}

	@Test
	void petsEggsAndTaskBoard() throws Exception {
		String a = "pa" + u;
		Home(a, 30);
		h.Mark();
		h.ToDomain("home", 61, a, "pet_1", "Rex", 2);
		assertEquals("[2, pet_1, Rex]", ((VarList) h.Await(CUSTOM_BY_NAME, a, 270)[3]).toArrayList().toString());
		// Column 2 of row 0 in the player's PetRec holds the name given in command 61.
		assertEquals("Rex", h.Call("home", (IDomain d) -> d.QueryRecordString(d.FindField("pet"), d.FindRecIndex(d.FindField("pet"), a + "PetRec"), 0, 2)));
		// no egg room yet: nothing to put an egg in
		h.ToDomain("home", 182, a, "egg_1", 0, 1003);
		h.ToDomain("home", 212, a, 0);
		h.Await(CUSTOM_BY_NAME, a, 223);
		assertEquals(0, h.Count(COMMAND_BY_NAME, a, 274));
	}

	/** room, egg and state of the player's first egg room */
	String Egg(String name) throws Exception {
		// Row 0 is the player's first egg room. Only the first three columns are compared.
		return h.Call("home", (IDomain d) -> d.QueryRecordRows(d.FindField("egg"), d.FindRecIndex(d.FindField("egg"), name + "EggRec"), 0))
				.toArrayList().subList(0, 3).toString();
	}

	@Test
	void eggGrainRobAndChuck() throws Exception { // 191; 187 -> 278, 188; 189 -> 280, 190
		String a = "ea" + u, b = "eb" + u;
		for (String n : new String[] { a, b }) {
			Home(n, 30);
			h.ToDomain("home", 81, n, n, 0); // the buildings
			h.ToDomain("home", 103, n, 100); // grain for the egg costs
		}
		h.Call("home", (IDomain d) -> { // the farms upgraded (BuildingBlock.UpgradeBuild makes the egg rooms)
			IncubateBlock ib = (IncubateBlock) BlocksMapping.m_HomeModules.get(3);
			// Both rooms must be created or the test has no room to work on. Each one is keyed by
			// the farm id 1001.
			return ib.CreateNewEggRoom(a, 1001) && ib.CreateNewEggRoom(b, 1001);
		});
		h.ToDomain("home", 183, b, "egg_1", 1001);
		h.Call("home", (IDomain d) -> d.SetRecordInt(d.FindField("egg"), d.FindRecIndex(d.FindField("egg"), b + "EggRec"), 0, 3, 0)); // grown
		h.Mark();
		h.ToDomain("home", 191, b, 1001);
		h.Await(CUSTOM_BY_NAME, b, 269);
		// After command 191, the grown egg shows state 2.
		assertEquals("[1001, egg_1, 2]", Egg(b));
		h.ToDomain("home", 187, a, b, 1001);
		assertEquals("[" + b + ", 1001, egg_1, ]", ((VarList) h.Await(COMMAND_BY_NAME, a, 278)[3]).toArrayList().toString());
		h.ToDomain("home", 188, a, 1, b, 1001, "egg_1", ""); // a won the fight
		// The robbed egg is read back from the reply, because the rob can hand over either egg.
		String got = ((VarList) h.Await(COMMAND_BY_NAME, a, 299)[3]).StringValue(1); // egg_1, or the bad egg at BagEggRobRate
		// b's room is left empty with state 0, and a's room holds the robbed egg with state 2.
		assertEquals("[1001, , 0] [1001, " + got + ", 2]", Egg(b) + " " + Egg(a));
		// a throws a bad egg into b's empty room and wins
		h.Call("home", (IDomain d) -> d.SetRecordString(d.FindField("egg"), d.FindRecIndex(d.FindField("egg"), a + "EggRec"), 0, 1, IncubateBlock.m_BadEggId));
		h.ToDomain("home", 189, a, b, 1001);
		assertEquals("[" + b + ", 1001, 1001]", ((VarList) h.Await(COMMAND_BY_NAME, a, 280)[3]).toArrayList().toString());
		h.ToDomain("home", 190, a, 1, b, 1001, 1001);
		// After the win, a's room is emptied and b's empty room now holds the bad egg.
		assertEquals("[1001, , 0] [1001, " + IncubateBlock.m_BadEggId + ", 2]", Egg(a) + " " + Egg(b));
	}

	@Test
	void friendNotesAndVisitorBoard() throws Exception {
		String a = "na" + u, b = "nb" + u;
		Home(a, 30);
		Home(b, 30);
		h.ToDomain("home", 232, b, a);
		// delFriends is checked on the mirror, so Sync must run after the command is handled.
		h.Sync();
		List<Object[]> rows = h.MirrorRows("home", "friend", a + "delFriends");
		assertEquals(b, rows.get(0)[0]);
		h.ToDomain("home", 233, a, b);
		h.Sync();
		assertEquals(0, h.MirrorRows("home", "friend", a + "delFriends").size());
		// b tried to steal an egg from a's room: a's game server gets the note and posts it to a's board
		h.ToDomain("home", 81, a, a, 0);
		h.Mark();
		h.ToDomain("home", 222, 7, a, b, 1003, 0);
		VarList note = (VarList) h.Await(COMMAND_BY_NAME, a, 268)[3];
		assertEquals(b, note.StringValue(0));
		// The note goes back with a's name appended, as a's game server would post it.
		note.AddString(a);
		h.ToDomain("home", 224, note.toArrayList().toArray());
		h.Sync();
		rows = h.MirrorRows("home", "VisitorBoard", a + "_VisitorBoard");
		assertEquals(b, rows.get(rows.size() - 1)[1]);
	}

	@Test
	void garden() throws Exception {
		String a = "ya" + u, b = "yb" + u;
		Home(a, 30);
		Home(b, 10);
		h.Mark();
		h.ToDomain("home", 48, a, 30, b, 2);
		assertEquals("Garden_Sysinfo_044", h.Await(SYSINFO_BY_NAME, a)[3]);
		// The same request with 15 in place of 30 is accepted, and command 117 names b.
		h.ToDomain("home", 48, a, 15, b, 2);
		assertEquals("[" + b + ", 2]", ((VarList) h.Await(COMMAND_BY_NAME, a, 117)[3]).toArrayList().toString());
		h.ToDomain("home", 49, a, 1, 2, 3, "x", "y", 4, "p", "q", "r");
		h.Await(COMMAND_BY_NAME, a, 143);
	}
}
