/*
 * Turns one field's saved properties and records into a versioned byte layout written with the
 * shared message writer, and rebuilds a field from those bytes at load time. Domain owns the lists
 * and name maps and keeps each map value equal to the item's list position. ToType and
 * DefaultValue keep every stored value as an Integer, Float or String that matches its type code.
 */
package com.d2.serv.pubdata.Domain;

import java.util.ArrayList;
import java.util.HashMap;

import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

/**
 * 域的一个数据区: 属性和表. 一个数据区在数据库中是一行 (FIELD_NAME, FIELD_DATA).
 * 属性/表删除后留下空位 (null), 索引不复用. 只保存 save = true 的属性和表.
 */
public class Field {

	/** 属性: 类型 1 int, 2 float, 3 string */
	public static class Prop {
		public String m_Name;
		public int m_Type;
		public boolean m_Save, m_Sync;
		public Object m_Value;
	}

	/** 表: 列类型 1 int, 2 float, 3 string; 行 = Object[] (Integer/Float/String) */
	public static class Rec {
		public String m_Name;
		public int m_MaxRows;
		public boolean m_Save, m_Sync;
		public int[] m_Cols;
		public ArrayList<Object[]> m_Rows = new ArrayList<Object[]>();
	}

	/** 序列化结果 */
	public static class FieldBuffer {
		private final SendMsg m_Msg;

		FieldBuffer(SendMsg msg) {
			m_Msg = msg;
		}

		public byte[] Package() {
			// Copies only the first GetSize() bytes of GetData().
			byte[] b = new byte[m_Msg.GetSize()];
			System.arraycopy(m_Msg.GetData(), 0, b, 0, b.length);
			return b;
		}
	}

	/**
	 * Written as the message type; FromBytes rejects any other value.
	 */
	static final int VERSION = 1;

	String m_Name;
	final ArrayList<Prop> m_Props = new ArrayList<Prop>();
	final ArrayList<Rec> m_Recs = new ArrayList<Rec>();
	final HashMap<String, Integer> m_PropIndex = new HashMap<String, Integer>();
	final HashMap<String, Integer> m_RecIndex = new HashMap<String, Integer>();
	/**
	 * Set by Domain on saved changes and cleared by the host's SaveAll just before writing.
	 */
	boolean m_Dirty;

	public Field(String name) {
		m_Name = name;
	}

	public String GetFieldName() {
		return m_Name;
	}

	static Object DefaultValue(int type) {
		return type == 3 ? "" : type == 2 ? (Object) Float.valueOf(0) : (Object) Integer.valueOf(0);
	}

	/** 把值转成指定类型 (1 int, 2 float, 3 string) */
	static Object ToType(int type, Object v) {
		// A number is converted with truncation (2.9f becomes 2 for an int). Otherwise the trimmed
		// text is parsed: " 7 " gives 7, and "7.5" as an int fails and gives 0.
		if (type == 3)
			return v == null ? "" : v.toString();
		if (v instanceof Number)
			return type == 2 ? (Object) ((Number) v).floatValue() : (Object) ((Number) v).intValue();
		try {
			return type == 2 ? (Object) Float.valueOf(v.toString().trim()) : (Object) Integer.valueOf(v.toString().trim());
		} catch (Exception e) {
			return DefaultValue(type);
		}
	}

	/**
	 * Callers must pass a value already of the given type; a float is stored as its IEEE 754 bits
	 * in an int.
	 */
	static void WriteValue(SendMsg m, int type, Object v) {
		if (type == 3)
			m.AddString((String) v);
		else if (type == 2)
			m.AddInt(Float.floatToIntBits((Float) v));
		else
			m.AddInt((Integer) v);
	}

	static Object ReadValue(RecvMsg m, int type) {
		if (type == 3)
			return m.GetString();
		if (type == 2)
			return Float.intBitsToFloat(m.GetInt());
		return m.GetInt();
	}

	/** 只写 save = true 的属性和表 */
	public FieldBuffer toByteBuffer() {
		SendMsg m = new SendMsg(256);
		m.SetType(VERSION);
		m.AddString(m_Name);
		// Counts are written before the items so the reader knows how many to read.
		int n = 0;
		for (Prop p : m_Props)
			if (p != null && p.m_Save)
				n++;
		m.AddInt(n);
		for (Prop p : m_Props) {
			if (p == null || !p.m_Save)
				continue;
			m.AddString(p.m_Name);
			m.AddInt(p.m_Type);
			m.AddInt(p.m_Sync ? 1 : 0);
			WriteValue(m, p.m_Type, p.m_Value);
		}
		n = 0;
		for (Rec r : m_Recs)
			if (r != null && r.m_Save)
				n++;
		m.AddInt(n);
		for (Rec r : m_Recs) {
			if (r == null || !r.m_Save)
				continue;
			m.AddString(r.m_Name);
			m.AddInt(r.m_MaxRows);
			m.AddInt(r.m_Sync ? 1 : 0);
			m.AddInt(r.m_Cols.length);
			for (int t : r.m_Cols)
				m.AddInt(t);
			m.AddInt(r.m_Rows.size());
			// Rows are written cell by cell with no per-row length; the reader uses the column
			// count.
			for (Object[] row : r.m_Rows)
				for (int c = 0; c < r.m_Cols.length; c++)
					WriteValue(m, r.m_Cols[c], row[c]);
		}
		return new FieldBuffer(m);
	}

	/** toByteBuffer 的反向 */
	public static Field FromBytes(byte[] data) {
		RecvMsg m = new RecvMsg(data, data.length);
		if (m.GetType() != VERSION)
			throw new IllegalArgumentException("unknown field data version " + m.GetType());
		Field f = new Field(m.GetString());
		// Null slots and unsaved items were never written, so indexes compact on reload:
		// properties [a, null, c] come back as [a, c] with c at index 1.
		for (int n = m.GetInt(); n > 0; n--) {
			Prop p = new Prop();
			p.m_Name = m.GetString();
			p.m_Type = m.GetInt();
			// Everything read back is saved, since only saved items are written.
			p.m_Save = true;
			p.m_Sync = m.GetInt() != 0;
			p.m_Value = ReadValue(m, p.m_Type);
			f.m_PropIndex.put(p.m_Name, f.m_Props.size());
			f.m_Props.add(p);
		}
		for (int n = m.GetInt(); n > 0; n--) {
			Rec r = new Rec();
			r.m_Name = m.GetString();
			r.m_MaxRows = m.GetInt();
			r.m_Save = true;
			r.m_Sync = m.GetInt() != 0;
			r.m_Cols = new int[m.GetInt()];
			for (int c = 0; c < r.m_Cols.length; c++)
				r.m_Cols[c] = m.GetInt();
			for (int rows = m.GetInt(); rows > 0; rows--) {
				Object[] row = new Object[r.m_Cols.length];
				for (int c = 0; c < row.length; c++)
					row[c] = ReadValue(m, r.m_Cols[c]);
				r.m_Rows.add(row);
			}
			f.m_RecIndex.put(r.m_Name, f.m_Recs.size());
			f.m_Recs.add(r);
		}
		return f;
	}
}
