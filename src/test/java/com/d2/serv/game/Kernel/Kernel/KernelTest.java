package com.d2.serv.game.Kernel.Kernel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.stubs.gameclient.GameClientStub;

/**
 * The game server as its start joins it (conf/game.properties, work/), driven on its logic thread and over its client port.
 * It is the shared GameWorldFixture kernel: the modules keep their kernel in static fields, so one test JVM has one kernel.
 */
public class KernelTest {
	/**
	 * This is shared with GameWorldFixture. It is static because the handlers registered by class
	 * and name are static methods.
	 */
	static Kernel k;
	/**
	 * The logic thread's name is taken once so heartbeat handlers can report whether they ran on
	 * it.
	 */
	static String logic;
	/**
	 * Handlers add to this on the logic thread while tests read it on theirs, so it must be a
	 * concurrent list.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		k = GameWorldFixture.K();
		logic = GameWorldFixture.onLogic(new Callable<String>() {
			public String call() {
				return Thread.currentThread().getName();
			}
		});
	}

	static <T> T onLogic(Callable<T> c) throws Exception {
		return GameWorldFixture.onLogic(c);
	}

	/**
	 * True once any line starts with prefix. It gives up after 100 x 50 ms = 5 s.
	 */
	static boolean waitFor(List<String> lines, String prefix) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String l : lines) {
				if (l.startsWith(prefix))
					return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	// handlers the tests register by class and name, as the modules do
	public static int OnBoxAdd(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// Records whether the sender is still a live object when the handler runs.
		calls.add("Box.OnAdd " + (k.Obj(sender) != null));
		return 1;
	}

	public static int OnPackBoxAdd(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		calls.add("PackBox.OnAdd");
		return 1;
	}

	public static int OnCmd(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		calls.add("cmd " + args.IntValue(0));
		return 1;
	}

	/**
	 * With count 2 the handler is called with 1 and then 0, as the test expects.
	 */
	public static void H_Test(FIXEDNESSID self, Long time, Integer count) {
		calls.add("heart " + count + " " + Thread.currentThread().getName().equals(logic));
	}

	@Test
	void startLoadsEveryModule() {
		// The count must change whenever a module is added or removed.
		assertEquals(102, k.m_Modules.size());
		for (String name : new String[] { "JsScriptSystem", "ComposeSystem", "PetSystem", "WorldCupSystem", "DiceSystem", "LookSystem", "ExchangeSystem" })
			assertNotNull(k.FindModule(name), name);
		// JsScriptSystem's ThreadInitialize ran and filled the indices from the logic-class data
		assertEquals(k.FindClass("EquipItem"), ClassIndex.CLASS_EQUIPITEM);
		assertTrue(PropertyIndex.Name >= 0 && RecordIndex.AttackSkill >= 0);
		assertTrue(k.Exists(k.m_World.m_Id));
		assertEquals(2, k.m_Scenes.size());
	}

	@Test
	void clientCustomMessageReachesItsHandlerAndGetsItsReply() throws Exception {
		final List<String> lines = new CopyOnWriteArrayList<String>();
		// Splits the stub's output into trimmed UTF-8 lines so waitFor can match prefixes.
		GameClientStub c = new GameClientStub(new PrintStream(new OutputStream() {
			ByteArrayOutputStream line = new ByteArrayOutputStream();

			public void write(int b) {
				if (b == '\n') {
					lines.add(new String(line.toByteArray(), StandardCharsets.UTF_8).trim());
					line.reset();
				} else
					line.write(b);
			}
		}, true));
		final String hero = GameWorldFixture.RUN + "hero";
		// This is saved so finally can restore it for later tests on the shared kernel. Null is
		// restored as 0.
		final Integer freq = k.m_CustomFrequency.get(14);
		try {
			assertTrue(c.Command("connect 127.0.0.1 " + k.m_Listen.getLocalPort()));
			// the stand-in logs in by login key
			c.Command("login " + GameWorldFixture.newAccount()[2] + " " + hero + " 1 2 1");
			assertTrue(waitFor(lines, "login ok"), lines.toString());
			// LookSystem.OnCustomQueryOnline (custom 14) answers custom 150 for an online name
			c.Command("custom 14 s:" + hero + " i:0");
			assertTrue(waitFor(lines, "custom 150 [\"" + hero + "\", 0]"), lines.toString());
			// with a minimum interval set, a repeat within it is dropped (its reply would come before the next one)
			onLogic(new Callable<Void>() {
				public Void call() {
					// A 60000 interval covers the rest of this test, so the repeat below falls
					// within it.
					k.SetCustomFrequency(14, 60000);
					return null;
				}
			});
			c.Command("custom 14 s:" + hero + " i:1");
			// This login is refused because hero is online. Waiting for that refusal puts the
			// check below after any reply to the repeat.
			c.Command("login " + GameWorldFixture.newAccount()[2] + " " + hero);
			assertTrue(waitFor(lines, "login refused"), lines.toString());
			assertFalse(lines.contains("custom 150 [\"" + hero + "\", 1]"), lines.toString());
			assertEquals(1, (int) onLogic(new Callable<Integer>() {
				public Integer call() {
					FIXEDNESSID p = k.GetPlayer(hero);
					return k.QueryInt(p, PropertyIndex.Sex); // set by GameWorld.OnCreateRole mode 3
				}
			}));
			c.Command("logout");
		} finally {
			c.Close();
			onLogic(new Callable<Void>() {
				public Void call() {
					k.SetCustomFrequency(14, freq == null ? 0 : freq);
					return null;
				}
			});
		}
		// After logout and close, hero's object no longer exists.
		assertTrue(onLogic(new Callable<Boolean>() {
			public Boolean call() {
				return !k.Exists(k.GetPlayer(hero));
			}
		}));
	}

	@Test
	void clientIsToldTheObjectsOfItsScene() throws Exception {
		GameWorldFixture.Client c = GameWorldFixture.newPlayer(), d = GameWorldFixture.newPlayer();
		// at login: the scene's NPCs (RefreshNpcSystem's wolf) and the players there; the others see the newcomer
		final FIXEDNESSID wolf = d.find("n1301");
		assertEquals("n1301", onLogic(() -> k.GetConfig(wolf)));
		assertTrue(d.scene.containsKey(c.id), d.scene.toString());
		c.await("appear [o:" + d.id + ", \"player\", \"Player\", \"" + d.name + "\"");
		// a hidden player disappears, shown it appears again; a new NPC appears
		c.clear();
		GameWorldFixture.onLogic(() -> k.Hide(d.id, 1));
		c.await("disappear o:" + d.id);
		GameWorldFixture.onLogic(() -> k.Show(d.id));
		c.await("appear [o:" + d.id);
		final FIXEDNESSID npc = onLogic(() -> k.Create("n0001"));
		c.await("appear [o:" + npc + ", \"n0001\", \"NormalNpc\", \"稻草人\", 0.0, 0.0]");
		// moved to the other scene: d gets that scene's list (c is not in it), c sees d and the NPC leave; destroyed, it leaves d's scene
		d.clear();
		// 20500, 20500 lies in the second scene, worldcupscene, where c is not.
		onLogic(() -> k.MoveTo(d.id, 20500, 20500));
		assertEquals("worldcupscene", d.await("scene ").key);
		assertFalse(d.scene.containsKey(c.id));
		c.await("disappear o:" + d.id);
		onLogic(() -> k.MoveTo(npc, 20500, 20500));
		c.await("disappear o:" + npc);
		// d still sees the NPC in its new scene.
		assertEquals(npc, d.find("n0001"));
		onLogic(() -> k.DestroySelf(npc));
		d.await("disappear o:" + npc);
		assertFalse(d.scene.containsKey(npc));
	}

	@Test
	void heartbeatFiresOnTheLogicThread() throws Exception {
		onLogic(new Callable<Void>() {
			public Void call() {
				k.DeclareHeart(9901, KernelTest.class, "H_Test");
				// With count 2 it beats twice and is then removed, as the FindHeartBeat check
				// below expects.
				k.AddHeartBeatCount(k.m_World.m_Id, 9901, 20, 2);
				return null;
			}
		});
		// Waiting for "heart 0", the last beat, means both beats have run.
		assertTrue(waitFor(calls, "heart 0"), calls.toString());
		assertTrue(calls.contains("heart 1 true") && calls.contains("heart 0 true"), calls.toString());
		assertFalse(onLogic(new Callable<Boolean>() {
			public Boolean call() {
				return k.FindHeartBeat(k.m_World.m_Id, 9901);
			}
		}));
	}

	@Test
	void scriptFunctionRuns() throws Exception {
		// The script goes next to the test classes under kerneltest/, the relative path JsRunFun
		// is given.
		File dir = new File(new File(KernelTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "kerneltest");
		dir.mkdirs();
		Files.write(new File(dir, "calc.js").toPath(), "function twice(v, list) { list.add('x'); return v * 2; }".getBytes(StandardCharsets.UTF_8));
		final ArrayList<String> list = new ArrayList<String>();
		Object r = k.JsRunFun("kerneltest/calc.js", "twice", new Object[] { 21, list });
		assertEquals(42, ((Number) r).intValue());
		assertEquals(Collections.singletonList("x"), list);
		// A missing function or file gives null rather than an exception.
		assertNull(k.JsRunFun("kerneltest/calc.js", "missing", new Object[0]));
		assertNull(k.JsRunFun("kerneltest/none.js", "twice", new Object[] { 1 }));
	}

	@Test
	void eventsAndCommandsRunAncestorHandlersByPriority() throws Exception {
		List<String> got = onLogic(new Callable<List<String>>() {
			public List<String> call() {
				// This is cleared on the logic thread so earlier heartbeat entries do not mix in.
				calls.clear();
				k.AddCallBack("PackBox", "OnAdd", 2, KernelTest.class, "OnPackBoxAdd");
				k.AddCallBack("Box", "OnAdd", 1, KernelTest.class, "OnBoxAdd");
				// A name with no such method is registered as well, and the other handlers still
				// run.
				k.AddCallBack("Box", "OnAdd", 1, KernelTest.class, "NoSuchHandler");
				// The command is registered on MoveObject and reaches the NPC owner through the
				// ancestor chain.
				k.AddCommand("MoveObject", 9902, 3, KernelTest.class, "OnCmd");
				FIXEDNESSID owner = k.Create("n0001");
				FIXEDNESSID box = k.CreateBox(owner, "TestBox", "PackBox", 2);
				FIXEDNESSID item = k.Create("i0001");
				assertTrue(k.PutInBox(box, item, 1));
				// Slot 1 is already taken, so a second put into it fails, and slot 0 stays empty.
				assertFalse(k.PutInBox(box, k.Create("i0002"), 1));
				assertEquals(item, k.GetBoxItem(box, 1));
				assertSame(FIXEDNESSID_INIT.FIXEDNESSID_INIT(), k.GetBoxItem(box, 0));
				assertEquals(owner, k.GetGameWorldParent(item));
				VarList a = new VarList();
				a.AddInt(7);
				k.Command(owner, 9902, a);
				// An unknown player name gives false.
				assertTrue(k.CommandByName("nobody", 9902, a) == false);
				return new ArrayList<String>(calls);
			}
		});
		// lower priority first, the ancestor's (Box) handler runs for a PackBox, the item is the sender
		assertTrue(got.indexOf("Box.OnAdd true") >= 0 && got.indexOf("Box.OnAdd true") < got.indexOf("PackBox.OnAdd"), got.toString());
		assertTrue(got.contains("cmd 7"), got.toString());
	}

	@Test
	void objectStoreRules() throws Exception {
		onLogic(new Callable<Void>() {
			public Void call() {
				// a missing config gives the one shared "no object" id
				assertSame(FIXEDNESSID_INIT.FIXEDNESSID_INIT(), k.Create("nope"));
				assertFalse(k.Exists(FIXEDNESSID_INIT.FIXEDNESSID_INIT()));
				// indices hold along the chain; prototype values and records
				assertEquals(k.FindPropertyIndex(k.FindClass("MoveObject"), "HP"), k.FindPropertyIndex(k.FindClass("Player"), "HP"));
				assertEquals(-1, k.FindPropertyIndex(k.FindClass("Item"), "HP"));
				assertEquals(20, k.QueryConfigInt("i0001", PropertyIndex.ItemMaxFoldNum));
				assertEquals(1002, k.QueryConfigRecordInt("n0001", RecordIndex.AttackSkill, 1, 0));
				assertTrue(k.IsClass(k.Create("i0001"), ClassIndex.CLASS_PHARMACYITEM));
				FIXEDNESSID npc = k.Create("n0001");
				assertEquals(4, k.Type(npc));
				assertEquals(2, k.GetRecordRows(npc, RecordIndex.AttackSkill));
				// records: -1 appends, an index inserts, find by column, delete
				VarList row = new VarList();
				row.AddInt(5);
				row.AddString("five");
				// Index 0 inserts ahead of the two prototype rows, so 1002 moves from row 1 to row
				// 2.
				assertTrue(k.AddRecordRows(npc, RecordIndex.AttackSkill, 0, row));
				assertEquals(0, k.FindRecordString(npc, RecordIndex.AttackSkill, 1, "five"));
				assertEquals(2, k.FindRecordInt(npc, RecordIndex.AttackSkill, 0, 1002));
				assertTrue(k.DelRecordRows(npc, RecordIndex.AttackSkill, 0));
				// 3 rows less the deleted one leaves 2, so index 5 fails.
				assertFalse(k.DelRecordRows(npc, RecordIndex.AttackSkill, 5));
				assertEquals("", k.QueryString(npc, PropertyIndex.NpcSay));
				// an item packs and unpacks with its values
				FIXEDNESSID item = k.Create("i0002");
				k.SetInt(item, PropertyIndex.ItemFoldNum, 3);
				// The unpacked copy is a new object with the same config and values. It is
				// destroyed at the end so it does not linger.
				FIXEDNESSID copy = k.DePackItem(k.PackItem(item));
				assertNotEquals(item, copy);
				assertEquals("i0002", k.GetConfig(copy));
				assertEquals(3, k.QueryInt(copy, PropertyIndex.ItemFoldNum));
				assertEquals(k.QueryString(item, PropertyIndex.ItemName), k.QueryString(copy, PropertyIndex.ItemName));
				assertTrue(k.DestroySelf(copy) && !k.Exists(copy));
				return null;
			}
		});
	}
}
