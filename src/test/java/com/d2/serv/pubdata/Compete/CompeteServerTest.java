package com.d2.serv.pubdata.Compete;

import static com.d2.serv.ServerPublic.PubDataMsgType.COMMAND_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.CUSTOM_BY_NAME;
import static com.d2.serv.ServerPublic.PubDataMsgType.MSGBOX_BY_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.PubDataHarness;

public class CompeteServerTest {
	static PubDataHarness h;
	final String u = Long.toString(System.nanoTime(), 36);

	@BeforeAll
	static void start() throws Exception {
		h = PubDataHarness.Get();
	}

	/** n values: name first, strings at the given positions, 1 elsewhere */
	static Object[] Values(String name, int n, Integer... strings) {
		Object[] v = new Object[n];
		for (int i = 0; i < n; i++)
			v[i] = Arrays.asList(strings).contains(i) ? "s" + i : (Object) 1;
		v[0] = name;
		return v;
	}

	/** CompeteServer 0: [name, nation, sex, clothing, level, popsinger, rank, score, ... 58 values, 0 attack, 0 trigger skills] */
	public static Object[] Role(String name, int nation, int rank, int score) {
		Object[] v = Values(name, 60, 8, 30, 31, 37, 38, 44);
		v[1] = nation;
		v[6] = rank;
		v[7] = score;
		v[58] = 0;
		v[59] = 0;
		return v;
	}

	/** 此刻是星期 weekDay (0 = 星期日) 的 hour 点的时区 (LogicTool 按默认时区算星期和钟点; 1970-01-01 是星期四) */
	public static TimeZone At(int weekDay, double hour) {
		long day = 86400000L, week = 7 * day;
		long off = (((weekDay + 3) % 7 * day + (long) (hour * 3600000) - System.currentTimeMillis()) % week + week) % week;
		return new SimpleTimeZone((int) (off > week / 2 ? off - week : off), "at");
	}

	static void UpdateRole(String name, int nation, int rank, int score) throws Exception {
		h.ToDomain("compete", 0, Role(name, nation, rank, score));
	}

	int IndexOf(List<Object[]> rows, String name) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i)[0].equals(name))
				return i;
		return -1;
	}

	@Test
	void arenaRanking() throws Exception {
		String a = "ca" + u, b = "cb" + u, c = "cc" + u;
		for (String n : new String[] { a, b, c })
			h.Online(n, n);
		h.Mark();
		UpdateRole(a, 1, 1, 500);
		UpdateRole(b, 1, 1, 900);
		UpdateRole(c, 1, 2, 10);
		h.Await(COMMAND_BY_NAME, c, 25);
		h.Sync();
		// the synced table is ordered by rank, then score, both descending
		List<Object[]> rows = h.MirrorRows("compete", "compete", "CompeteRecord");
		for (int i = 1; i < rows.size(); i++) {
			int r0 = (Integer) rows.get(i - 1)[6], r1 = (Integer) rows.get(i)[6];
			assertTrue(r0 > r1 || r0 == r1 && (Integer) rows.get(i - 1)[7] >= (Integer) rows.get(i)[7]);
		}
		assertTrue(IndexOf(rows, c) < IndexOf(rows, b) && IndexOf(rows, b) < IndexOf(rows, a));
		// more score moves a above b; the player gets the new index
		h.Mark();
		h.ToDomain("compete", 9, a, 1000);
		VarList idx = (VarList) h.Await(COMMAND_BY_NAME, a, 25)[3];
		h.Sync();
		rows = h.MirrorRows("compete", "compete", "CompeteRecord");
		assertEquals(IndexOf(rows, a), idx.IntValue(0));
		assertEquals(1500, idx.IntValue(1));
		assertTrue(IndexOf(rows, a) < IndexOf(rows, b));
		// another player looks at b
		h.ToDomain("compete", 2, b, 0, a);
		VarList look = (VarList) h.Await(COMMAND_BY_NAME, a, 26)[3];
		assertEquals(Arrays.asList(0, b, 1, 900), Arrays.asList(look.GetValue(0), look.GetValue(1), look.GetValue(2), look.GetValue(3)));
		// the home module asks for a role's arena index
		h.ToDomain("compete", 47, b, 555, a, "extra");
		VarList ci = (VarList) h.Await(COMMAND_BY_NAME, a, 555)[3];
		assertEquals(IndexOf(rows, b), ci.IntValue(0));
		assertEquals("extra", ci.StringValue(1));
	}

	@Test
	void leiTai() throws Exception {
		String a = "la" + u, b = "lb" + u;
		h.Online(a, a);
		h.Online(b, b);
		h.Mark();
		Object[] fight = Values(a, 64, 8, 30, 31, 39, 40, 46);
		Object[] msg = new Object[fight.length + 4];
		msg[0] = a;
		msg[1] = 1;
		msg[2] = 1;
		msg[3] = 1;
		System.arraycopy(fight, 0, msg, 4, fight.length);
		h.ToDomain("compete", 52, msg);
		VarList made = (VarList) h.Await(COMMAND_BY_NAME, a, 311)[3];
		assertEquals(Arrays.asList(1, 1), Arrays.asList(made.GetValue(0), made.GetValue(1)));
		h.ToDomain("compete", 51, b, 1, 1);
		VarList look = (VarList) h.Await(CUSTOM_BY_NAME, b, 307)[3];
		assertTrue(look.StringValue(1).contains(a));
		// one owner per platform
		msg[0] = b;
		msg[4] = b;
		h.ToDomain("compete", 52, msg);
		assertEquals("lg_LT_BuildFail", h.Await(MSGBOX_BY_NAME, b)[4]);
	}

	@Test
	void nationMatch() throws Exception {
		// 208 ranked players a nation fill the S, A and B groups: the first 8 of each nation play in S
		for (int n = 0; n < 5; n++)
			for (int i = 0; i < 208; i++)
				UpdateRole("nm" + n + "_" + i, n, 3, 5000000 - i);
		String me = "nm2_0";
		h.Online(me, me);
		h.ToDomain("compete", 25);
		h.Mark();
		h.ToDomain("compete", 32, me, 2);
		VarList view = (VarList) h.Await(CUSTOM_BY_NAME, me, 110)[3];
		assertEquals(Arrays.asList(1, 3), Arrays.asList(view.GetValue(1), view.GetValue(2)));
		assertEquals(8, view.IntValue(5));
		List<Object> all = view.toArrayList();
		assertTrue(all.contains(me));
		for (int i = 1; i < 8; i++)
			assertTrue(all.contains("nm2_" + i));
		assertTrue(!all.contains("nm2_8") && !all.contains("nm1_0"));
		// 星期日最后一场 (31 的第 7 场) 计分后, 各组第一名得 compete/NationMatchPrize.ini 的奖杯 (33 [1, 奖杯 0, 奖杯 1])
		String first = view.StringValue(39); // 8 对对阵之后是积分表
		h.Online(first, first);
		TimeZone tz = TimeZone.getDefault();
		TimeZone.setDefault(At(0, 19));
		try {
			h.ToDomain("compete", 31, 7);
			h.Sync();
		} finally {
			TimeZone.setDefault(tz);
		}
		assertTrue(((VarList) h.Await(COMMAND_BY_NAME, first, 33)[3]).toArrayList().contains("i1704"));
		// 公共数据服带着存盘的分组重启: 奖励行和名单照旧, 登录时奖杯还在
		String rows = NMRows();
		CompeteServer.m_NMPlayerList.clear();
		CompeteServer.m_NMScoreRecIndex.clear();
		h.Restart("compete");
		assertEquals(rows, NMRows());
		h.Mark();
		h.ToDomain("compete", 34, first);
		assertTrue(((VarList) h.Await(COMMAND_BY_NAME, first, 33)[3]).toArrayList().contains("i1704"));
	}

	@Test
	void nationMatchFewPlayers() throws Exception {
		// a nation short of 208 ranked players is grouped with what it has (runs before nationMatch fills them)
		String a = "nf" + u;
		UpdateRole(a, 4, 3, 6000000);
		h.ToDomain("compete", 25);
		h.Sync();
		assertEquals(2, CompeteServer.m_NMPlayerList.get(a).teamno);
	}

	/** NMPrizeRec's rows, NMPlayerListRec's rows and its distinct names */
	String NMRows() throws Exception {
		return h.Call("compete", d -> {
			int f = d.FindField("nmatch"), list = d.FindRecIndex(f, "NMPlayerListRec");
			java.util.Set<String> names = new java.util.HashSet<String>();
			for (int i = 0; i < d.GetRecordRows(f, list); i++)
				names.add(d.QueryRecordString(f, list, i, 0));
			return d.GetRecordRows(f, d.FindRecIndex(f, "NMPrizeRec")) + " " + d.GetRecordRows(f, list) + " " + names.size();
		});
	}
}
