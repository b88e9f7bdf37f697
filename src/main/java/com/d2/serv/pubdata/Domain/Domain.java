/*
 * Holds one domain's fields in lists addressed by index. Every lookup goes through the GetField,
 * GetProp, GetRec and GetCell chain, which returns null for a bad index. After each change,
 * Changed marks the field dirty if the item is saved, and a synced item also gets a message built
 * on Rep and sent through the host to each logged-in game server. Removed properties and records
 * leave null slots, so the indexes handed out earlier keep pointing at the same items. Heartbeats
 * bind an id to a reflected static method once, are scheduled per (field, heartId) and fire when
 * the host loop calls RunHearts.
 */
package com.d2.serv.pubdata.Domain;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.Field.Prop;
import com.d2.serv.pubdata.Domain.Field.Rec;

/**
 * IDomain 的实现: 一个域的数据区, 心跳, 以及经 NIOPubDataServer 发往游戏服务器的消息.
 * 只在逻辑线程上使用. sync = true 的属性/表的每次改动都复制给已登录的游戏服务器 (见 PubDataMsgType).
 */
public class Domain implements IDomain {

	/** 一个正在跳的心跳 */
	static class Heart {
		/**
		 * m_Times is the total number of ticks allowed (zero or below means unlimited, as
		 * AddHeartBeat passes -1), m_Count is the number of ticks already fired, and m_Interval is
		 * in milliseconds.
		 */
		int m_Field, m_Id, m_Interval, m_Times, m_Count;
		/**
		 * The absolute clock time in milliseconds at which the next tick is due.
		 */
		long m_Next;
	}

	final String m_Name;
	final int m_Id;
	final NIOPubDataServer m_Host;
	/**
	 * Set by the host after the saved fields are loaded, before InitServer is called.
	 */
	IDomainServer m_Server;
	final ArrayList<Field> m_Fields = new ArrayList<Field>();
	/**
	 * Maps a field name to its position in m_Fields. No method here removes a field, so these
	 * positions stay valid.
	 */
	final HashMap<String, Integer> m_FieldIndex = new HashMap<String, Integer>();
	/**
	 * A heart id is bound to one method for the whole domain, so the same id can run on any field.
	 */
	final HashMap<Integer, Method> m_HeartDecl = new HashMap<Integer, Method>();
	/**
	 * Keyed by HeartKey. LinkedHashMap keeps insertion order, so due hearts fire in the order they
	 * were first added, and re-adding an existing key keeps its old position.
	 */
	final LinkedHashMap<Long, Heart> m_Hearts = new LinkedHashMap<Long, Heart>();

	public Domain(NIOPubDataServer host, String name, int id) {
		m_Host = host;
		m_Name = name;
		m_Id = id;
	}

	public String GetName() {
		return m_Name;
	}

	/** 载入时加入一个已保存的数据区 */
	void AttachField(Field f) {
		// The index is recorded before the add, so it equals the position the new field takes.
		m_FieldIndex.put(f.m_Name, m_Fields.size());
		m_Fields.add(f);
	}

	// ---------------------------------------------------------------- 复制

	SendMsg Rep(int type, int field) {
		// Every replication message starts with the domain id and the field index, and callers
		// append the rest.
		SendMsg m = new SendMsg(64);
		m.SetType(type);
		m.AddInt(m_Id);
		m.AddInt(field);
		return m;
	}

	void Sync(SendMsg m) {
		// With no host, replication is skipped and the change stays local.
		if (m_Host != null)
			m_Host.SendToAllGames(m);
	}

	SendMsg RepProp(int type, int f, int p, Prop prop) {
		SendMsg m = Rep(type, f);
		m.AddInt(p);
		// Only PROP_ADD carries the name; PROP_SET identifies the property by its index alone.
		if (type == PubDataMsgType.PROP_ADD)
			m.AddString(prop.m_Name);
		// The value is written in the property's own type code.
		PubDataMsgType.AddValue(m, prop.m_Type, prop.m_Value);
		return m;
	}

	SendMsg RepRec(int f, int r, Rec rec) {
		SendMsg m = Rep(PubDataMsgType.REC_ADD, f);
		m.AddInt(r);
		m.AddString(rec.m_Name);
		m.AddInt(rec.m_MaxRows);
		// The column count precedes the column types so the reader knows how many follow.
		m.AddInt(rec.m_Cols.length);
		for (int t : rec.m_Cols)
			m.AddInt(t);
		return m;
	}

	SendMsg RepRow(int f, int r, int row, Rec rec) {
		SendMsg m = Rep(PubDataMsgType.ROW_ADD, f);
		m.AddInt(r);
		m.AddInt(row);
		Object[] cells = rec.m_Rows.get(row);
		m.AddInt(cells.length);
		// Each cell is encoded with its column's type, in column order.
		for (int c = 0; c < cells.length; c++)
			PubDataMsgType.AddValue(m, rec.m_Cols[c], cells[c]);
		return m;
	}

	/** 一个游戏服务器登录时: 全部数据区名, sync 数据, 然后 DOMAIN_ADD */
	void WriteSnapshot(ArrayList<SendMsg> out) {
		// Every field name is sent even when nothing in it is synced. The p and r indices are the
		// real list positions, so removed slots show up on the game server as missing indices and
		// later deltas still line up.
		for (int f = 0; f < m_Fields.size(); f++) {
			Field fd = m_Fields.get(f);
			SendMsg m = Rep(PubDataMsgType.FIELD_ADD, f);
			m.AddString(fd.m_Name);
			out.add(m);
			for (int p = 0; p < fd.m_Props.size(); p++) {
				Prop prop = fd.m_Props.get(p);
				if (prop != null && prop.m_Sync)
					out.add(RepProp(PubDataMsgType.PROP_ADD, f, p, prop));
			}
			for (int r = 0; r < fd.m_Recs.size(); r++) {
				Rec rec = fd.m_Recs.get(r);
				if (rec == null || !rec.m_Sync)
					continue;
				out.add(RepRec(f, r, rec));
				for (int row = 0; row < rec.m_Rows.size(); row++)
					out.add(RepRow(f, r, row, rec));
			}
		}
		// DOMAIN_ADD is added last, after all of this domain's field data.
		SendMsg m = new SendMsg(32);
		m.SetType(PubDataMsgType.DOMAIN_ADD);
		m.AddString(m_Name);
		m.AddInt(m_Id);
		out.add(m);
	}

	// ---------------------------------------------------------------- 查找

	Field GetField(int f) {
		return f < 0 || f >= m_Fields.size() ? null : m_Fields.get(f);
	}

	Prop GetProp(int f, int p) {
		Field fd = GetField(f);
		// Returns null both for an out-of-range index and for the null slot of a removed property.
		return fd == null || p < 0 || p >= fd.m_Props.size() ? null : fd.m_Props.get(p);
	}

	Rec GetRec(int f, int r) {
		Field fd = GetField(f);
		return fd == null || r < 0 || r >= fd.m_Recs.size() ? null : fd.m_Recs.get(r);
	}

	Object GetCell(int f, int r, int row, int col) {
		Rec rec = GetRec(f, r);
		// These bounds checks let SetCell use a null result as its own range check.
		if (rec == null || row < 0 || row >= rec.m_Rows.size() || col < 0 || col >= rec.m_Cols.length)
			return null;
		return rec.m_Rows.get(row)[col];
	}

	/**
	 * Only marks the field; the write to the database happens later in the host's SaveAll. The
	 * caller must already have validated f.
	 */
	void Changed(int f, boolean save) {
		if (save)
			m_Fields.get(f).m_Dirty = true;
	}

	// ---------------------------------------------------------------- 数据区

	@Override
	public int FindField(String name) {
		Integer i = m_FieldIndex.get(name);
		return i == null ? -1 : i;
	}

	@Override
	public boolean CreateField(String name) {
		// Names are unique within the domain; a duplicate or null name changes nothing.
		if (name == null || m_FieldIndex.containsKey(name))
			return false;
		Field fd = new Field(name);
		// Marked dirty so the next save writes the new field even while it is empty.
		fd.m_Dirty = true;
		AttachField(fd);
		SendMsg m = Rep(PubDataMsgType.FIELD_ADD, m_Fields.size() - 1);
		m.AddString(name);
		Sync(m);
		return true;
	}

	// ---------------------------------------------------------------- 属性

	@Override
	public int FindPropertyIndex(int field, String name) {
		Field fd = GetField(field);
		// A bad field index and an unknown name both give -1.
		Integer i = fd == null ? null : fd.m_PropIndex.get(name);
		return i == null ? -1 : i;
	}

	@Override
	public boolean CreateProperty(int field, String name, int type, boolean save, boolean sync) {
		Field fd = GetField(field);
		if (fd == null || name == null || fd.m_PropIndex.containsKey(name))
			return false;
		Prop p = new Prop();
		p.m_Name = name;
		// Any code other than 2 or 3 becomes 1 (int); for example, type 7 creates an int property.
		p.m_Type = type == 2 || type == 3 ? type : 1;
		p.m_Save = save;
		p.m_Sync = sync;
		// A new property starts at 0, 0.0f or "", according to its type.
		p.m_Value = Field.DefaultValue(p.m_Type);
		fd.m_PropIndex.put(name, fd.m_Props.size());
		fd.m_Props.add(p);
		Changed(field, save);
		if (sync)
			Sync(RepProp(PubDataMsgType.PROP_ADD, field, fd.m_Props.size() - 1, p));
		return true;
	}

	@Override
	public boolean RemoveProperty(int field, int prop) {
		Prop p = GetProp(field, prop);
		if (p == null)
			return false;
		// p is non-null, which proves the field index is valid.
		Field fd = m_Fields.get(field);
		// The slot is nulled rather than removed, so later indexes do not shift. Removing property
		// 1 of [a, b, c] leaves c at 2.
		fd.m_Props.set(prop, null);
		fd.m_PropIndex.remove(p.m_Name);
		Changed(field, p.m_Save);
		if (p.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.PROP_DEL, field);
			m.AddInt(prop);
			Sync(m);
		}
		return true;
	}

	@Override
	public int GetPropertyType(int field, int prop) {
		Prop p = GetProp(field, prop);
		return p == null ? 0 : p.m_Type;
	}

	@Override
	public int QueryInt(int field, int prop) {
		Prop p = GetProp(field, prop);
		// The stored value is converted to int: 2.7f gives 2 and "12" gives 12, while text that
		// does not parse gives 0. A missing property also gives 0.
		return p == null ? 0 : (Integer) Field.ToType(1, p.m_Value);
	}

	boolean SetProp(int field, int prop, Object v) {
		Prop p = GetProp(field, prop);
		if (p == null)
			return false;
		// The value takes the property's declared type, not the argument's: SetInt(…, 5) on a
		// string property stores "5". The PROP_SET message carries this converted value.
		p.m_Value = Field.ToType(p.m_Type, v);
		Changed(field, p.m_Save);
		if (p.m_Sync)
			Sync(RepProp(PubDataMsgType.PROP_SET, field, prop, p));
		return true;
	}

	@Override
	public boolean SetInt(int field, int prop, int v) {
		// The int is boxed to Integer here, the float below to Float, and SetProp converts either
		// to the property's type.
		return SetProp(field, prop, v);
	}

	@Override
	public boolean SetFloat(int field, int prop, float v) {
		return SetProp(field, prop, v);
	}

	@Override
	public boolean SetString(int field, int prop, String v) {
		return SetProp(field, prop, v);
	}

	// ---------------------------------------------------------------- 表

	@Override
	public int FindRecIndex(int field, String rec) {
		Field fd = GetField(field);
		Integer i = fd == null ? null : fd.m_RecIndex.get(rec);
		return i == null ? -1 : i;
	}

	@Override
	public boolean CreateRecord(int field, String rec, int maxRows, boolean save, boolean sync, int[] colTypes) {
		Field fd = GetField(field);
		// Null colTypes is rejected, but an empty array is accepted and makes a record with no
		// columns.
		if (fd == null || rec == null || colTypes == null || fd.m_RecIndex.containsKey(rec))
			return false;
		Rec r = new Rec();
		r.m_Name = rec;
		// maxRows is stored as given. AddRecordRows refuses once the row count reaches it, so 0 or
		// below refuses every add.
		r.m_MaxRows = maxRows;
		r.m_Save = save;
		r.m_Sync = sync;
		r.m_Cols = new int[colTypes.length];
		for (int c = 0; c < colTypes.length; c++)
			r.m_Cols[c] = colTypes[c] == 2 || colTypes[c] == 3 ? colTypes[c] : 1;
		fd.m_RecIndex.put(rec, fd.m_Recs.size());
		fd.m_Recs.add(r);
		Changed(field, save);
		if (sync)
			Sync(RepRec(field, fd.m_Recs.size() - 1, r));
		return true;
	}

	@Override
	public boolean RemoveRecord(int field, int rec) {
		Rec r = GetRec(field, rec);
		if (r == null)
			return false;
		Field fd = m_Fields.get(field);
		fd.m_Recs.set(rec, null);
		fd.m_RecIndex.remove(r.m_Name);
		Changed(field, r.m_Save);
		if (r.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.REC_DEL, field);
			m.AddInt(rec);
			Sync(m);
		}
		return true;
	}

	@Override
	public boolean SetRecordMaxRows(int field, int rec, int max) {
		Rec r = GetRec(field, rec);
		if (r == null)
			return false;
		// Lowering the maximum below the current row count keeps the existing rows and only makes
		// AddRecordRows refuse. No replication message is sent here.
		r.m_MaxRows = max;
		Changed(field, r.m_Save);
		return true;
	}

	@Override
	public boolean AddRecordClos(int field, int rec, int col, int type, int newCount) {
		Rec r = GetRec(field, rec);
		// A column can only be appended at the end. With 3 columns, (col 3, newCount 4) is
		// accepted, while (col 2, newCount 3) returns false.
		if (r == null || r.m_Cols.length != col || newCount != col + 1)
			return false;
		type = type == 2 || type == 3 ? type : 1;
		int[] cols = new int[col + 1];
		System.arraycopy(r.m_Cols, 0, cols, 0, col);
		cols[col] = type;
		r.m_Cols = cols;
		// Each row is replaced by a wider copy whose new last cell holds the column's default
		// value.
		for (int i = 0; i < r.m_Rows.size(); i++) {
			Object[] row = new Object[col + 1];
			System.arraycopy(r.m_Rows.get(i), 0, row, 0, col);
			row[col] = Field.DefaultValue(type);
			r.m_Rows.set(i, row);
		}
		Changed(field, r.m_Save);
		if (r.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.COL_ADD, field);
			m.AddInt(rec);
			m.AddInt(col);
			m.AddInt(type);
			Sync(m);
		}
		return true;
	}

	@Override
	public int GetRecordRows(int field, int rec) {
		Rec r = GetRec(field, rec);
		return r == null ? 0 : r.m_Rows.size();
	}

	@Override
	public int GetRecordClos(int field, int rec) {
		Rec r = GetRec(field, rec);
		return r == null ? 0 : r.m_Cols.length;
	}

	@Override
	public int GetRecordCloType(int field, int rec, int col) {
		Rec r = GetRec(field, rec);
		return r == null || col < 0 || col >= r.m_Cols.length ? 0 : r.m_Cols[col];
	}

	@Override
	public boolean AddRecordRows(int field, int rec, int row, VarList vals) {
		Rec r = GetRec(field, rec);
		// row == size is allowed (append at the end), but any larger row, or a full record, is
		// refused.
		if (r == null || vals == null || r.m_Rows.size() >= r.m_MaxRows || row > r.m_Rows.size())
			return false;
		// Any negative row appends, not only -1.
		if (row < 0)
			row = r.m_Rows.size();
		Object[] cells = new Object[r.m_Cols.length];
		for (int c = 0; c < cells.length; c++)
			cells[c] = c < vals.Size() ? Field.ToType(r.m_Cols[c], vals.GetValue(c)) : Field.DefaultValue(r.m_Cols[c]);
		// Rows at and after the insert position shift down by one. The ROW_ADD message carries
		// only the new row and its index, so receivers must shift the same way.
		r.m_Rows.add(row, cells);
		Changed(field, r.m_Save);
		if (r.m_Sync)
			Sync(RepRow(field, rec, row, r));
		return true;
	}

	@Override
	public boolean RemoveRecordRows(int field, int rec, int row) {
		Rec r = GetRec(field, rec);
		if (r == null || row < 0 || row >= r.m_Rows.size())
			return false;
		// Later rows move up one index, so row numbers held by callers can become stale.
		r.m_Rows.remove(row);
		Changed(field, r.m_Save);
		if (r.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.ROW_DEL, field);
			m.AddInt(rec);
			m.AddInt(row);
			Sync(m);
		}
		return true;
	}

	@Override
	public boolean ClearRecord(int field, int rec) {
		Rec r = GetRec(field, rec);
		if (r == null)
			return false;
		r.m_Rows.clear();
		Changed(field, r.m_Save);
		if (r.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.REC_CLEAR, field);
			m.AddInt(rec);
			Sync(m);
		}
		return true;
	}

	@Override
	public VarList QueryRecordRows(int field, int rec, int row) {
		// An invalid row gives an empty list rather than null.
		VarList v = new VarList();
		Rec r = GetRec(field, rec);
		if (r != null && row >= 0 && row < r.m_Rows.size()) {
			Object[] cells = r.m_Rows.get(row);
			for (int c = 0; c < cells.length; c++)
				v.AddTypeValue(r.m_Cols[c], cells[c]);
		}
		return v;
	}

	@Override
	public int QueryRecordInt(int field, int rec, int row, int col) {
		Object v = GetCell(field, rec, row, col);
		// The cell is converted to int the same way as QueryInt. A missing cell gives 0.
		return v == null ? 0 : (Integer) Field.ToType(1, v);
	}

	@Override
	public String QueryRecordString(int field, int rec, int row, int col) {
		Object v = GetCell(field, rec, row, col);
		// A missing cell gives ""; a number cell comes back as its toString text, for example
		// "2.5".
		return v == null ? "" : v.toString();
	}

	boolean SetCell(int field, int rec, int row, int col, Object v) {
		// GetCell already checks the field, record, row and column, so the indexes below are in
		// range.
		if (GetCell(field, rec, row, col) == null)
			return false;
		Rec r = GetRec(field, rec);
		// Converted to the column's type; the CELL_SET message sends this converted value.
		Object nv = Field.ToType(r.m_Cols[col], v);
		r.m_Rows.get(row)[col] = nv;
		Changed(field, r.m_Save);
		if (r.m_Sync) {
			SendMsg m = Rep(PubDataMsgType.CELL_SET, field);
			m.AddInt(rec);
			m.AddInt(row);
			m.AddInt(col);
			PubDataMsgType.AddValue(m, r.m_Cols[col], nv);
			Sync(m);
		}
		return true;
	}

	@Override
	public boolean SetRecordInt(int field, int rec, int row, int col, int v) {
		return SetCell(field, rec, row, col, v);
	}

	@Override
	public boolean SetRecordFloat(int field, int rec, int row, int col, float v) {
		return SetCell(field, rec, row, col, v);
	}

	@Override
	public boolean SetRecordString(int field, int rec, int row, int col, String v) {
		return SetCell(field, rec, row, col, v);
	}

	/**
	 * Linear scan returning the first matching row. equals compares boxed types exactly, so
	 * searching a float column for the Integer 3 finds nothing even if a cell holds 3.0f.
	 */
	int FindCell(int field, int rec, int col, Object v) {
		Rec r = GetRec(field, rec);
		if (r == null || col < 0 || col >= r.m_Cols.length)
			return -1;
		for (int i = 0; i < r.m_Rows.size(); i++)
			if (r.m_Rows.get(i)[col].equals(v))
				return i;
		return -1;
	}

	@Override
	public int FindRecordInt(int field, int rec, int col, int v) {
		return FindCell(field, rec, col, v);
	}

	@Override
	public int FindRecordString(int field, int rec, int col, String v) {
		// A null search string finds nothing.
		return v == null ? -1 : FindCell(field, rec, col, v);
	}

	// ---------------------------------------------------------------- 心跳

	@Override
	public boolean DeclareHeart(int heartId, Class<?> cls, String staticMethod) {
		try {
			// The method must take exactly the boxed types (Integer, Long, Integer) and be static,
			// because RunHearts invokes it with a null target. setAccessible lets a private method
			// be bound. Declaring the same id again replaces the binding.
			Method m = cls.getDeclaredMethod(staticMethod, Integer.class, Long.class, Integer.class);
			m.setAccessible(true);
			m_HeartDecl.put(heartId, m);
			return true;
		} catch (NoSuchMethodException e) {
			Trace("DeclareHeart: no method " + cls.getName() + "." + staticMethod + "(Integer,Long,Integer)");
			return false;
		}
	}

	static long HeartKey(int field, int heartId) {
		// The field goes in the upper 32 bits and the heart id in the lower 32. The mask stops a
		// negative heart id from overwriting the field bits: field 2 with heartId -1 gives
		// 0x00000002FFFFFFFF.
		return ((long) field << 32) | (heartId & 0xffffffffL);
	}

	@Override
	public boolean AddHeartBeat(int field, int heartId, int intervalMs) {
		// -1 means unlimited ticks.
		return AddHeartBeatCount(field, heartId, intervalMs, -1);
	}

	/** 已有同一 (field, heartId) 时重新开始 */
	@Override
	public boolean AddHeartBeatCount(int field, int heartId, int intervalMs, int times) {
		// The heart id must have been declared first; a count of 0 is refused, and any negative
		// count runs without limit.
		if (!m_HeartDecl.containsKey(heartId) || times == 0)
			return false;
		Heart h = new Heart();
		h.m_Field = field;
		h.m_Id = heartId;
		// The interval is raised to at least 1 ms.
		h.m_Interval = Math.max(intervalMs, 1);
		h.m_Times = times;
		// The first tick is one interval after the call, not immediately.
		h.m_Next = System.currentTimeMillis() + h.m_Interval;
		// Adding an existing (field, heartId) replaces it, which restarts its count and schedule.
		m_Hearts.put(HeartKey(field, heartId), h);
		return true;
	}

	@Override
	public boolean RemoveHeart(int field, int heartId) {
		return m_Hearts.remove(HeartKey(field, heartId)) != null;
	}

	@Override
	public boolean FindHeart(int field, int heartId) {
		return m_Hearts.containsKey(HeartKey(field, heartId));
	}

	/** 到时的心跳各跳一次; 返回下一次到时的时间 */
	long RunHearts(long now) {
		long next = Long.MAX_VALUE;
		// Iterates over a copy so callbacks can add or remove hearts without disturbing the loop.
		for (Heart h : new ArrayList<Heart>(m_Hearts.values())) {
			// Skips hearts that an earlier callback in this pass removed or replaced.
			if (m_Hearts.get(HeartKey(h.m_Field, h.m_Id)) != h)
				continue;
			if (h.m_Next <= now) {
				// The callback receives the zero-based tick number: with times 3 it sees 0, 1 and
				// 2.
				int count = h.m_Count++;
				// The next tick is measured from now, so a late tick does not cause catch-up
				// ticks.
				h.m_Next = now + h.m_Interval;
				// The finished heart is removed before its last callback runs, so inside that call
				// FindHeart is false and the callback may add it again.
				if (h.m_Times > 0 && h.m_Count >= h.m_Times)
					m_Hearts.remove(HeartKey(h.m_Field, h.m_Id));
				try {
					// The field, time and count are boxed to Integer, Long and Integer to match
					// the declared signature. A throwing callback is logged and the other hearts
					// still run.
					m_HeartDecl.get(h.m_Id).invoke(null, h.m_Field, now, count);
				} catch (Throwable e) {
					m_Host.m_log.error(m_Name + " heart " + h.m_Id, e);
				}
			}
			next = Math.min(next, h.m_Next);
		}
		// Long.MAX_VALUE when no heart exists, so the host loop falls back to its save and
		// one-second bounds.
		return next;
	}

	// ---------------------------------------------------------------- 消息

	@Override
	public boolean CommandByPlayerName(String name, int cmdId, VarList args) {
		// Name and account lookups use separate tables, which the host fills from PLAYER_ONLINE
		// messages.
		return m_Host.SendToPlayer(PubDataMsgType.COMMAND_BY_NAME, name, false, cmdId, args);
	}

	@Override
	public boolean CommandByPlayerAccount(String acct, int cmdId, VarList args) {
		return m_Host.SendToPlayer(PubDataMsgType.COMMAND_BY_ACCOUNT, acct, true, cmdId, args);
	}

	@Override
	public boolean CustomByPlayerName(String name, int customId, VarList args) {
		return m_Host.SendToPlayer(PubDataMsgType.CUSTOM_BY_NAME, name, false, customId, args);
	}

	@Override
	public boolean CustomByPlayerAccount(String acct, int customId, VarList args) {
		return m_Host.SendToPlayer(PubDataMsgType.CUSTOM_BY_ACCOUNT, acct, true, customId, args);
	}

	@Override
	public boolean CustomByChannel(int channel, int customId, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.CUSTOM_BY_CHANNEL);
		m.AddInt(channel);
		m.AddInt(customId);
		PubDataMsgType.AddVarList(m, args);
		// Returns false only when no game server is logged in.
		return m_Host.SendToAllGames(m);
	}

	@Override
	public boolean CustomByWorld(int customId, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.CUSTOM_BY_WORLD);
		m.AddInt(customId);
		PubDataMsgType.AddVarList(m, args);
		return m_Host.SendToAllGames(m);
	}

	@Override
	public boolean SysInfoByPlayerName(String name, int type, String infoKey, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.SYSINFO_BY_NAME);
		// A null name is written as "", but routing uses the original name, so a null name returns
		// false without sending.
		m.AddString(name == null ? "" : name);
		m.AddInt(type);
		m.AddString(infoKey == null ? "" : infoKey);
		PubDataMsgType.AddVarList(m, args);
		return m_Host.SendToPlayer(name, false, m);
	}

	@Override
	public boolean SysInfoByWorld(int type, String infoKey, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.SYSINFO_BY_WORLD);
		m.AddInt(type);
		m.AddString(infoKey == null ? "" : infoKey);
		PubDataMsgType.AddVarList(m, args);
		return m_Host.SendToAllGames(m);
	}

	@Override
	public boolean ShowMsgBoxByPlayerName(String name, int boxType, int replyId, String textKey, VarList params, VarList info) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.MSGBOX_BY_NAME);
		m.AddString(name == null ? "" : name);
		m.AddInt(boxType);
		m.AddInt(replyId);
		m.AddString(textKey == null ? "" : textKey);
		PubDataMsgType.AddVarList(m, params);
		PubDataMsgType.AddVarList(m, info);
		return m_Host.SendToPlayer(name, false, m);
	}

	@Override
	public boolean SendMsgToGameServer(String server, int type, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(PubDataMsgType.MSG_TO_GAME);
		// Carries the domain id so the receiving game server knows which domain sent it.
		m.AddInt(m_Id);
		m.AddInt(type);
		PubDataMsgType.AddVarList(m, args);
		return m_Host.SendToGame(server, m);
	}

	// ---------------------------------------------------------------- 其他

	@Override
	public int GetGameWorldNow() {
		// Wall-clock seconds since the epoch, narrowed to int.
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	public String GetWorkPath() {
		return m_Host.m_WorkPath;
	}

	@Override
	public void Trace(String s) {
		m_Host.m_log.trace(m_Name + ": " + s);
	}

	/** 日志表按类型分: player_log(1 + type % 10) */
	@Override
	public boolean SavePlayerLog(String name, int type, String find, String k1, String k2, String k3, String k4, String note) {
		if (m_Host.m_DBConn == null)
			return false;
		m_Host.m_DBConn.SavePlayerLog(m_Name, name, type, find, k1, k2, k3, k4, note, System.currentTimeMillis(),
				String.valueOf(1 + Math.abs(type % 10)));
		return true;
	}
}
