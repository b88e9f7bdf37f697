package com.d2.serv.pubdata.Domain;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.util.PropsFile;

/**
 * One NIOPubDataServer for all pubdata tests (the domain servers keep static state: one per JVM),
 * started from conf/pubdata.properties (system properties override, e.g. -Dpubdata.DBURL=...) on a
 * free port, and a socket that plays game server "game1": it logs in, keeps the replicated
 * (sync) data in a mirror and records every other message.
 */
public class PubDataHarness {
	/**
	 * Created lazily by Get under the class lock; every test class uses this one instance.
	 */
	static PubDataHarness s_This;

	public final NIOPubDataServer m_Server;
	/**
	 * Only the reader thread reads from the socket. Writes go through Send under the socket's
	 * lock.
	 */
	final Socket m_Sock;
	/** received non-replication messages: [type, fields...] (VarList fields as VarList) */
	final List<Object[]> m_Received = new ArrayList<Object[]>();
	/** mirror: domain id -> field id -> record id -> name + rows; properties: "d/f/p" -> value */
	final Map<String, Object> m_Props = new HashMap<String, Object>();
	/**
	 * Record names keyed "domainId/fieldId/recId". m_Rows uses the same keys, and m_FieldNames
	 * uses "domainId/fieldId".
	 */
	final Map<String, String> m_RecNames = new HashMap<String, String>();
	final Map<String, List<Object[]>> m_Rows = new HashMap<String, List<Object[]>>();
	public final Map<String, Integer> m_DomainIds = new HashMap<String, Integer>();
	final Map<String, String> m_FieldNames = new HashMap<String, String>();
	/**
	 * Index into m_Received where Find, Await and Count start looking.
	 */
	int m_Mark;

	/**
	 * Kept so Query can open its own connection with the server's database settings.
	 */
	final PropsFile m_Settings;

	/** first row of a query on the server's database, columns joined by "|" ("" if none) */
	public String Query(String sql, Object... params) throws Exception {
		// Opens a new JDBC connection for each call and binds the params from position 1. Only the
		// first row is read; a SQL NULL becomes the text "null". For example, a COUNT(*) query
		// gives "0".
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(m_Settings.get("pubdata.DBURL"),
				m_Settings.get("pubdata.DBUSER"), m_Settings.get("pubdata.DBPASSWORD"));
				java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			java.sql.ResultSet rs = ps.executeQuery();
			StringBuilder sb = new StringBuilder();
			if (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i == 1 ? "" : "|").append(rs.getString(i));
			return sb.toString();
		}
	}

	public static synchronized PubDataHarness Get() throws Exception {
		if (s_This == null)
			s_This = new PubDataHarness();
		return s_This;
	}

	PubDataHarness() throws Exception {
		PropsFile props = m_Settings = new PropsFile("conf/pubdata.properties", true);
		// Port 0 lets the system pick a free port, which GetPort then reports.
		props.getProps().setProperty("pubdata.PORT", "0");
		props.getProps().setProperty("pubdata.SAVESECS", "3600");
		// Logging drops to warn unless a log system property is given.
		if (System.getProperty("log") == null)
			props.getProps().setProperty("log", "warn");
		m_Server = new NIOPubDataServer(props);
		// The logic loop runs on a daemon thread, so the JVM can exit after the tests without
		// stopping the server.
		Thread t = new Thread(m_Server::Run, "pubdata-logic");
		t.setDaemon(true);
		t.start();
		m_Sock = new Socket("127.0.0.1", m_Server.GetPort());
		// The reader must run before login, because the wait below depends on the DOMAIN_ADD
		// messages it decodes.
		Thread r = new Thread(this::Read, "game1-reader");
		r.setDaemon(true);
		r.start();
		SendMsg m = new SendMsg(16);
		m.SetType(PubDataMsgType.GAME_LOGIN);
		m.AddString("game1");
		Send(m);
		WaitFor(() -> m_DomainIds.size() == m_Server.m_Domains.size());
	}

	void Send(SendMsg m) throws Exception {
		// Locking the socket keeps frames from different threads from interleaving on the stream.
		synchronized (m_Sock) {
			PubDataMsgType.WriteFrame(m_Sock.getOutputStream(), m);
		}
	}

	/** game side SendToDomain */
	public void ToDomain(String domain, int type, Object... args) throws Exception {
		// The frame is the domain id, the message type, then the args as a VarList. An unknown
		// domain name fails when its null id is unboxed.
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.SEND_TO_DOMAIN);
		m.AddInt(m_DomainIds.get(domain));
		m.AddInt(type);
		PubDataMsgType.AddVarList(m, Vars(args));
		Send(m);
	}

	/**
	 * Strings are added as strings; any other argument is cast to Integer, so other types throw
	 * ClassCastException.
	 */
	public static VarList Vars(Object... args) {
		VarList v = new VarList();
		for (Object a : args) {
			if (a instanceof String)
				v.AddString((String) a);
			else
				v.AddInt((Integer) a);
		}
		return v;
	}

	public void Online(String name, String account) throws Exception {
		SendMsg m = new SendMsg(32);
		m.SetType(PubDataMsgType.PLAYER_ONLINE);
		m.AddString(name);
		m.AddString(account);
		Send(m);
	}

	/** runs f on the logic thread, after all messages sent so far, with the named domain */
	public <T> T Call(String domain, Function<IDomain, T> f) throws Exception {
		// Syncing first means f sees the effects of every message sent before the call.
		Sync();
		return Run(domain, f);
	}

	<T> T Run(String domain, Function<IDomain, T> f) throws Exception {
		// The domain is looked up on the caller's thread; f runs later as a logic-thread task. An
		// exception from f surfaces from get wrapped in ExecutionException. If there is no result
		// within 10 seconds, get throws TimeoutException.
		CompletableFuture<T> r = new CompletableFuture<T>();
		Domain d = m_Server.m_Domains.get(domain);
		m_Server.m_Tasks.add(() -> {
			try {
				r.complete(f.apply(d));
			} catch (Throwable e) {
				r.completeExceptionally(e);
			}
		});
		return r.get(10, TimeUnit.SECONDS);
	}

	/** the domain starts again from what it saves, as on a restart of the program (its server's static state is the caller's) */
	public void Restart(String name) throws Exception {
		Call(name, i -> {
			// The new Domain keeps the old id. Each field is copied by serializing it to bytes and
			// reading it back, so nothing is shared with the old domain's objects.
			Domain d = (Domain) i, n = new Domain(m_Server, name, d.m_Id);
			for (Field f : d.m_Fields)
				n.AttachField(Field.FromBytes(f.toByteBuffer().Package()));
			try {
				// A fresh instance of the same server class, made through its no-argument
				// constructor, is initialised from the copied fields.
				n.m_Server = d.m_Server.getClass().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			n.m_Server.InitServer(n);
			m_Server.m_Domains.put(name, n);
			// The new domain replaces the old one in both the by-name and the by-id lookup.
			return m_Server.m_DomainById.set(d.m_Id, n);
		});
	}

	int m_SyncNo;

	/** all messages sent so far were handled: a marker player goes online behind them */
	public void Sync() throws Exception {
		// Each sync uses its own marker name, so a late marker from an earlier sync cannot satisfy
		// this one.
		String marker = "~sync" + (++m_SyncNo);
		Online(marker, marker);
		long end = System.currentTimeMillis() + 10000;
		// Polls on the logic thread until the marker's PLAYER_ONLINE has been handled. Removing
		// the marker also keeps markers from building up in the player tables.
		while (!Run("mail", d -> m_Server.m_PlayerByName.remove(marker) != null)) {
			if (System.currentTimeMillis() > end)
				fail("no sync");
			Thread.sleep(2);
		}
		m_Server.m_Tasks.add(() -> m_Server.m_PlayerByAccount.remove(marker));
		// and everything the server sent before it has arrived here
		int no = m_SyncNo;
		// Second phase: the server sends game1 a MSG_TO_GAME carrying -1 and this sync number. The
		// socket keeps order, so when this message is recorded, every earlier frame to game1 has
		// been read.
		Run("mail", d -> {
			SendMsg m = new SendMsg(16);
			m.SetType(PubDataMsgType.MSG_TO_GAME);
			m.AddInt(-1);
			m.AddInt(no);
			PubDataMsgType.AddVarList(m, null);
			return m_Server.SendToGame("game1", m);
		});
		// Find matches -1 and the number against fields 1 and 2 of the decoded MSG_TO_GAME.
		WaitFor(() -> Find(PubDataMsgType.MSG_TO_GAME, -1, no) != null);
	}

	/** from now on Await/Received look only at newer messages */
	public void Mark() throws Exception {
		Sync();
		synchronized (this) {
			// Set under the monitor because the reader appends to m_Received under it.
			m_Mark = m_Received.size();
		}
	}

	/** the first message after the mark of this type whose leading fields equal head */
	public Object[] Await(int type, Object... head) throws Exception {
		// Polls every 10 ms for up to 5 seconds. On timeout the failure message lists everything
		// received since the mark.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			Object[] m = Find(type, head);
			if (m != null)
				return m;
			Thread.sleep(10);
		}
		synchronized (this) {
			List<String> got = new ArrayList<String>();
			for (Object[] o : m_Received.subList(m_Mark, m_Received.size()))
				got.add(Arrays.deepToString(o));
			fail("no message " + type + " " + Arrays.toString(head) + "; got " + got);
		}
		// This line is never reached, because fail throws.
		return null;
	}

	synchronized Object[] Find(int type, Object... head) {
		for (Object[] m : m_Received.subList(m_Mark, m_Received.size())) {
			if ((Integer) m[0] != type)
				continue;
			boolean ok = true;
			for (int i = 0; i < head.length && ok; i++)
				ok = head[i].equals(m[i + 1]);
			if (ok)
				return m;
		}
		return null;
	}

	/** messages after the mark of this type whose leading fields equal head */
	public int Count(int type, Object... head) throws Exception {
		// Syncing first makes the count include every message the server sent before the call.
		Sync();
		int n = 0;
		synchronized (this) {
			for (Object[] m : m_Received.subList(m_Mark, m_Received.size())) {
				boolean ok = (Integer) m[0] == type;
				for (int i = 0; i < head.length && ok; i++)
					ok = head[i].equals(m[i + 1]);
				if (ok)
					n++;
			}
		}
		return n;
	}

	/** replicated rows of a synced record, looked up by names as the game does */
	public synchronized List<Object[]> MirrorRows(String domain, String field, String rec) {
		// Linear search over keys "domainId/fieldId/recId", matching domain id, field name and
		// record name. It returns a copy of the row list, whose row arrays are still shared, or
		// null if nothing matches.
		for (Map.Entry<String, String> e : m_RecNames.entrySet()) {
			String[] k = e.getKey().split("/");
			if (e.getValue().equals(rec) && k[0].equals(String.valueOf(m_DomainIds.get(domain)))
					&& field.equals(m_FieldNames.get(k[0] + "/" + k[1])))
				return new ArrayList<Object[]>(m_Rows.get(e.getKey()));
		}
		return null;
	}

	public synchronized Object MirrorProp(String domain, String field, String prop) {
		// The key uses the domain id with field and property names, the same form Read stores.
		return m_Props.get(m_DomainIds.get(domain) + "/" + field + "/" + prop);
	}

	static void WaitFor(java.util.function.BooleanSupplier c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timeout");
			Thread.sleep(10);
		}
	}

	void Read() {
		try {
			RecvMsg m;
			// Maps "domainId/fieldId/propIndex" to the property's name. A PROP_SET frame carries
			// only the index, so the name comes from here.
			Map<String, String> propNames = new HashMap<String, String>();
			while ((m = PubDataMsgType.ReadFrame(m_Sock.getInputStream())) != null) {
				int type = m.GetType();
				synchronized (this) {
					// Frame types at or above FIELD_ADD are replication. Each begins with the
					// domain id and field id, read here into key.
					if (type >= PubDataMsgType.FIELD_ADD) {
						String key = m.GetInt() + "/" + m.GetInt();
						// A scratch array that GetValue takes; its contents are not used here.
						int[] t = new int[1];
						switch (type) {
						case PubDataMsgType.FIELD_ADD:
							m_FieldNames.put(key, m.GetString());
							break;
						case PubDataMsgType.PROP_ADD: {
							String pk = key + "/" + m.GetInt();
							String name = m.GetString();
							propNames.put(pk, name);
							// Storing under the field name means the field's FIELD_ADD must have
							// arrived first; otherwise the name part is "null".
							m_Props.put(key.split("/")[0] + "/" + m_FieldNames.get(key) + "/" + name, PubDataMsgType.GetValue(m, t));
							break;
						}
						case PubDataMsgType.PROP_SET: {
							String name = propNames.get(key + "/" + m.GetInt());
							m_Props.put(key.split("/")[0] + "/" + m_FieldNames.get(key) + "/" + name, PubDataMsgType.GetValue(m, t));
							break;
						}
						case PubDataMsgType.REC_ADD: {
							String rk = key + "/" + m.GetInt();
							m_RecNames.put(rk, m.GetString());
							m_Rows.put(rk, new ArrayList<Object[]>());
							break;
						}
						case PubDataMsgType.REC_DEL: {
							String rk = key + "/" + m.GetInt();
							m_RecNames.remove(rk);
							m_Rows.remove(rk);
							break;
						}
						case PubDataMsgType.ROW_ADD: {
							List<Object[]> rows = m_Rows.get(key + "/" + m.GetInt());
							int row = m.GetInt();
							// Cells are inserted at the sent index, so later rows shift down, just
							// as on the server.
							Object[] cells = new Object[m.GetInt()];
							for (int c = 0; c < cells.length; c++)
								cells[c] = PubDataMsgType.GetValue(m, t);
							rows.add(row, cells);
							break;
						}
						case PubDataMsgType.ROW_DEL:
							m_Rows.get(key + "/" + m.GetInt()).remove(m.GetInt());
							break;
						case PubDataMsgType.REC_CLEAR:
							m_Rows.get(key + "/" + m.GetInt()).clear();
							break;
						case PubDataMsgType.CELL_SET: {
							List<Object[]> rows = m_Rows.get(key + "/" + m.GetInt());
							int row = m.GetInt();
							// Java evaluates left to right, so the row, the column and then the
							// value are read in frame order.
							rows.get(row)[m.GetInt()] = PubDataMsgType.GetValue(m, t);
							break;
						}
						case PubDataMsgType.COL_ADD: {
							List<Object[]> rows = m_Rows.get(key + "/" + m.GetInt());
							int col = m.GetInt();
							int ct = m.GetInt();
							for (int i = 0; i < rows.size(); i++) {
								// Each row is widened or cut to col + 1 cells. The new cell is ""
								// when the column type is 3 and 0 otherwise, so [a, 1] with col 2
								// and type 1 becomes [a, 1, 0].
								Object[] r = Arrays.copyOf(rows.get(i), col + 1);
								r[col] = ct == 3 ? "" : (Object) 0;
								rows.set(i, r);
							}
							break;
						}
						default:
							break;
						}
						// Replication frames update only the mirror and never enter m_Received.
						continue;
					}
					m_Received.add(Decode(type, m));
				}
			}
		} catch (Exception e) {
			// connection closed
		}
	}

	Object[] Decode(int type, RecvMsg m) {
		switch (type) {
		case PubDataMsgType.DOMAIN_ADD: {
			String name = m.GetString();
			int id = m.GetInt();
			m_DomainIds.put(name, id);
			return new Object[] { type, name, id };
		}
		case PubDataMsgType.MSG_TO_GAME:
			return new Object[] { type, m.GetInt(), m.GetInt(), PubDataMsgType.GetVarList(m) };
		case PubDataMsgType.CUSTOM_BY_CHANNEL:
			return new Object[] { type, m.GetInt(), m.GetInt(), PubDataMsgType.GetVarList(m) };
		case PubDataMsgType.CUSTOM_BY_WORLD:
			return new Object[] { type, m.GetInt(), PubDataMsgType.GetVarList(m) };
		case PubDataMsgType.SYSINFO_BY_NAME:
			// Layout [type, name, int, text, VarList]: the tests read the text at index 3.
			return new Object[] { type, m.GetString(), m.GetInt(), m.GetString(), PubDataMsgType.GetVarList(m) };
		case PubDataMsgType.SYSINFO_BY_WORLD:
			return new Object[] { type, m.GetInt(), m.GetString(), PubDataMsgType.GetVarList(m) };
		case PubDataMsgType.MSGBOX_BY_NAME:
			// Layout [type, name, int, int, text, VarList, VarList]: the tests read the text at
			// index 4.
			return new Object[] { type, m.GetString(), m.GetInt(), m.GetInt(), m.GetString(),
					PubDataMsgType.GetVarList(m), PubDataMsgType.GetVarList(m) };
		default: // COMMAND_/CUSTOM_BY_NAME/ACCOUNT: [who, id, VarList]
			// The tests read this VarList at index 3.
			return new Object[] { type, m.GetString(), m.GetInt(), PubDataMsgType.GetVarList(m) };
		}
	}
}
