/*
 * Local copy of one public-data domain, held as fields, each with lists of property names and
 * values and of record names and rows. Indexes are the ones the public data server assigns, so the
 * lists can be sparse and are filled through Put. The lookups return null for an out-of-range
 * index instead of throwing.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.util.ArrayList;

/**
 * 公共数据域在本服的副本: 若干数据区 (field), 每个有属性和表. 由公共数据服的连接填写 (PubDataMsgType 的复制消息,
 * 下标与公共数据服相同, 删除的留空), 模块只读
 */
public class DomainData {
	String m_Name;
	final int m_Id;
	final ArrayList<Field> m_Fields = new ArrayList<Field>();

	static class Field {
		final String m_Name;
		final ArrayList<String> m_PropNames = new ArrayList<String>();
		final ArrayList<Object> m_Props = new ArrayList<Object>();
		final ArrayList<String> m_RecNames = new ArrayList<String>();
		/**
		 * Each record is a list of rows, and each row is a list of cell values.
		 */
		final ArrayList<ArrayList<ArrayList<Object>>> m_Recs = new ArrayList<ArrayList<ArrayList<Object>>>();

		Field(String name) {
			m_Name = name;
		}
	}

	DomainData(String name, int id) {
		m_Name = name;
		m_Id = id;
	}

	/** 把 v 放到下标 i (不够长时补 null) */
	static <T> void Put(ArrayList<T> l, int i, T v) {
		// Pads with null up to index i and then sets it. For example, size 2 with i=4 adds three
		// nulls and sets index 4; an index below the size is overwritten in place.
		while (l.size() <= i)
			l.add(null);
		l.set(i, v);
	}

	Field GetField(int field) {
		return field < 0 || field >= m_Fields.size() ? null : m_Fields.get(field);
	}

	ArrayList<ArrayList<Object>> GetRec(int field, int rec) {
		Field f = GetField(field);
		return f == null || rec < 0 || rec >= f.m_Recs.size() ? null : f.m_Recs.get(rec);
	}

	Object GetCell(int field, int rec, int row, int col) {
		ArrayList<ArrayList<Object>> r = GetRec(field, rec);
		if (r == null || row < 0 || row >= r.size())
			return null;
		ArrayList<Object> cells = r.get(row);
		return col < 0 || col >= cells.size() ? null : cells.get(col);
	}
}
