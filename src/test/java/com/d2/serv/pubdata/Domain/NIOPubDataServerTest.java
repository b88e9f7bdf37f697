/*
 * Exercises the pubdata server core through the shared harness. It covers a field's save to the
 * database and its reload, heartbeat timing, a second game server logging in over a raw socket,
 * and GM messages. H_Test is the heartbeat callback, registered by name. It runs on the logic
 * thread and appends to s_Ticks, which the heartbeat test polls from the test thread.
 */
package com.d2.serv.pubdata.Domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

class NIOPubDataServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);
	/**
	 * Tick counts gathered by H_Test. The list is static because the callback is registered by
	 * class and method name, not on an instance.
	 */
	static final List<Integer> s_Ticks = new ArrayList<Integer>();

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/**
	 * Keeps only the third argument, so the test can check the order of the counts.
	 */
	static void H_Test(Integer field, Long time, Integer count) {
		synchronized (s_Ticks) {
			s_Ticks.add(count);
		}
	}

	@Test
	void fieldsAreSavedAndIndicesKept() throws Exception {
		String name = "t_" + u;
		String got = h.Call("top", (IDomain d) -> {
			d.CreateField(name);
			int f = d.FindField(name);
			d.CreateProperty(f, "kept", 1, true, false);
			d.CreateProperty(f, "lost", 3, false, false);
			d.SetInt(f, d.FindPropertyIndex(f, "kept"), 42);
			d.CreateRecord(f, "gone", 5, true, false, new int[] { 1 });
			d.CreateRecord(f, "rec", 2, true, false, new int[] { 3, 1 });
			int rec = d.FindRecIndex(f, "rec");
			d.AddRecordRows(f, rec, -1, PubDataHarness.Vars("b", 2));
			d.AddRecordRows(f, rec, 0, PubDataHarness.Vars("a", 1));
			// The record already holds two rows here. As the expected "false" shows, this third
			// add is refused.
			boolean full = d.AddRecordRows(f, rec, -1, PubDataHarness.Vars("c", 3));
			// a removed record leaves its index unused
			d.RemoveRecord(f, d.FindRecIndex(f, "gone"));
			d.CreateRecord(f, "new", 5, true, false, new int[] { 1 });
			// a column is added once, however often the start-up code asks
			d.AddRecordClos(f, rec, 2, 1, 3);
			d.AddRecordClos(f, rec, 2, 1, 3);
			// Trace for "false:1:1:2:3:ab": the third add fails. "rec" is index 1 because "gone"
			// took 0. "new" gets 2 because removed index 0 is not reused. There are 3 columns: the
			// two declared plus one added once. Row 0 is "a", inserted before "b".
			return full + ":" + rec + ":" + d.FindRecIndex(f, "rec") + ":" + d.FindRecIndex(f, "new") + ":" + d.GetRecordClos(f, rec)
					+ ":" + d.QueryRecordString(f, rec, 0, 0) + d.QueryRecordString(f, rec, 1, 0);
		});
		assertEquals("false:1:1:2:3:ab", got);
		h.Call("top", d -> {
			// SaveAll runs as a logic-thread task, so it does not overlap message handling.
			h.m_Server.SaveAll();
			return 0;
		});
		// encode(..., 'base64') in PostgreSQL wraps lines, which the MIME decoder accepts.
		String data = h.Query("SELECT encode(FIELD_DATA, 'base64') FROM pd_top WHERE FIELD_NAME = ?", name);
		Field f = Field.FromBytes(Base64.getMimeDecoder().decode(data));
		assertEquals(name, f.GetFieldName());
		// Only the property created with the true flag is stored, with its value 42.
		assertEquals(1, f.m_Props.size());
		assertEquals(42, f.m_Props.get(0).m_Value);
		// "rec" and "new" remain; the removed "gone" is not saved.
		assertEquals(2, f.m_Recs.size());
		assertEquals("rec", f.m_Recs.get(0).m_Name);
		// The added column appears as a trailing 0 in the saved row.
		assertEquals("[a, 1, 0]", java.util.Arrays.toString(f.m_Recs.get(0).m_Rows.get(0)));
		// Deletes the test field so repeated runs do not pile up rows in pd_top.
		h.m_Server.m_DBConn.DelField("top", name);
		assertEquals("0", h.Query("SELECT COUNT(*) FROM pd_top WHERE FIELD_NAME = ?", name));
	}

	@Test
	void heartbeats() throws Exception {
		int f = h.Call("top", (IDomain d) -> {
			// Field 7, heart 99: the test expects exactly three ticks counted 0, 1 and 2, after
			// which the heart is gone.
			d.DeclareHeart(99, NIOPubDataServerTest.class, "H_Test");
			d.AddHeartBeatCount(7, 99, 10, 3);
			return 7;
		});
		PubDataHarness.WaitFor(() -> s_Ticks.size() >= 3);
		// This short pause lets any unexpected fourth tick arrive before the list is checked.
		Thread.sleep(50);
		assertEquals("[0, 1, 2]", s_Ticks.toString());
		assertFalse(h.Call("top", (IDomain d) -> d.FindHeart(f, 99)));
		assertTrue(h.Call("top", (IDomain d) -> d.AddHeartBeat(f, 99, 10)));
		PubDataHarness.WaitFor(() -> s_Ticks.size() >= 5);
		// Once removed, no further ticks may arrive, which the 60 ms wait below checks.
		assertTrue(h.Call("top", (IDomain d) -> d.RemoveHeart(f, 99)));
		int n = s_Ticks.size();
		Thread.sleep(60);
		assertEquals(n, s_Ticks.size());
	}

	@Test
	void gameServerLinks() throws Exception {
		// Acts as a second game server, "game2", beside the harness's own "game1" socket.
		try (Socket s = new Socket("127.0.0.1", h.m_Server.GetPort())) {
			SendMsg m = new SendMsg(16);
			m.SetType(PubDataMsgType.GAME_LOGIN);
			m.AddString("game2");
			PubDataMsgType.WriteFrame(s.getOutputStream(), m);
			m = new SendMsg(16);
			m.SetType(PubDataMsgType.PLAYER_ONLINE);
			m.AddString("p2" + u);
			m.AddString("acc2" + u);
			PubDataMsgType.WriteFrame(s.getOutputStream(), m);
			// the new server learns every domain with its synced data
			int domains = 0;
			boolean expMul = false;
			// Reads until one DOMAIN_ADD per domain has arrived. A PROP_ADD carries three ints
			// before the property name, which are skipped to test for WorldExpMul.
			while (domains < h.m_Server.m_Domains.size()) {
				RecvMsg r = PubDataMsgType.ReadFrame(s.getInputStream());
				if (r.GetType() == PubDataMsgType.DOMAIN_ADD)
					domains++;
				if (r.GetType() == PubDataMsgType.PROP_ADD) {
					r.GetInt();
					r.GetInt();
					r.GetInt();
					expMul |= r.GetString().equals("WorldExpMul");
				}
			}
			assertTrue(expMul);
			// Sync makes sure the server has handled game2's PLAYER_ONLINE before the command is
			// routed.
			h.Sync();
			// player messages go only to the server that has the player
			assertTrue(h.Call("mail", (IDomain d) -> d.CommandByPlayerName("p2" + u, 77, PubDataHarness.Vars("x"))));
			assertFalse(h.Call("mail", (IDomain d) -> d.CommandByPlayerName("nobody" + u, 77, null)));
			RecvMsg r;
			// Skips replication frames, those at or above FIELD_ADD as the harness reader treats
			// them, until the routed command appears.
			do
				r = PubDataMsgType.ReadFrame(s.getInputStream());
			while (r.GetType() >= PubDataMsgType.FIELD_ADD);
			assertEquals(PubDataMsgType.COMMAND_BY_NAME, r.GetType());
			assertEquals("p2" + u, r.GetString());
			assertEquals(77, r.GetInt());
			assertEquals("x", PubDataMsgType.GetVarList(r).StringValue(0));
			// The harness's game1 socket must not have received the command.
			assertEquals(0, h.Count(PubDataMsgType.COMMAND_BY_NAME, "p2" + u));
		}
	}

	@Test
	void gmCommands() throws Exception {
		String gm = "gm" + u;
		h.Online(gm, gm);
		Object old = h.MirrorProp("compete", "nmatch", "NatMatchIsStart");
		// After this message and a sync, the mirrored property reads 7.
		h.ToDomain("compete", 9999, "nmatch", "NatMatchIsStart", "7");
		h.Sync();
		assertEquals(7, h.MirrorProp("compete", "nmatch", "NatMatchIsStart"));
		// Puts back the old value, because the server and its data are shared by every test in the
		// JVM.
		h.ToDomain("compete", 9999, "nmatch", "NatMatchIsStart", String.valueOf(old));
		h.ToDomain("mixinfo", 151, "p", 5, "gmuid" + u, "x", "before");
		h.Sync();
		// This is the index of the last row, which is the one message 151 just added.
		int row = h.MirrorRows("mixinfo", "iteminfo", "ShowItemRec").size() - 1;
		h.ToDomain("mixinfo", 9997, "iteminfo", "ShowItemRec", row, 1, "after");
		h.Mark();
		h.ToDomain("compete", 9998, gm, "compete", "CompeteLastWinRec");
		// Waits for the line that ends the row listing sent to the GM player.
		h.Await(PubDataMsgType.SYSINFO_BY_NAME, gm, 10, "rows end list----------------------------------");
		h.ToDomain("top", 9996, gm, "top", "RichPlayerRec2");
		assertEquals("|topServer|top|RichPlayerRec2| clear success!!!", h.Await(PubDataMsgType.SYSINFO_BY_NAME, gm, 10, "|topServer|top|RichPlayerRec2| clear success!!!")[3]);
		assertEquals("after", h.MirrorRows("mixinfo", "iteminfo", "ShowItemRec").get(row)[1]);
		assertEquals(0, h.MirrorRows("top", "top", "RichPlayerRec2").size());
	}
}
