/*
 * Keeps two parallel lists, type codes and values, which every insert, set and remove updates
 * together so index i means the same element in both. Adds append or insert, setters overwrite
 * only existing positions, and readers return 0, null or the no-object id instead of throwing on a
 * bad index; Type(i) with GetValue(i) and AddTypeValue copies elements between lists.
 */
package com.d2.serv.game.Kernel.Tools;

import java.util.ArrayList;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;

/**
 * 有类型的有序值列表 (消息, 事件, 命令, 表行, 脚本参数).
 * 类型码: 1 整数, 2 浮点, 3 字符串, 5 对象标识, 6 嵌套列表 (AddOther)
 */
public class VarList {
	private final ArrayList<Integer> m_Types = new ArrayList<Integer>();
	private final ArrayList<Object> m_Values = new ArrayList<Object>();

	public VarList() {
	}

	private void Insert(int index, int type, Object value) {
		// Any index outside 0..Size, -1 included, appends; the plain Add methods rely on this.
		if (index < 0 || index > m_Values.size())
			index = m_Values.size();
		m_Types.add(index, type);
		m_Values.add(index, value);
	}

	private void Set(int index, int type, Object value) {
		// Out of range is ignored; Set never grows the list.
		if (index < 0 || index >= m_Values.size())
			return;
		m_Types.set(index, type);
		m_Values.set(index, value);
	}

	public void AddInt(int value) {
		Insert(-1, 1, value);
	}

	// 在 index 处插入
	public void AddInt(int index, int value) {
		Insert(index, 1, value);
	}

	public void AddFloat(float value) {
		Insert(-1, 2, value);
	}

	public void AddString(String value) {
		Insert(-1, 3, value);
	}

	// 在 index 处插入
	public void AddString(int index, String value) {
		Insert(index, 3, value);
	}

	public void AddObject(FIXEDNESSID value) {
		Insert(-1, 5, value);
	}

	// 一个嵌套列表作为一个元素
	public void AddOther(ArrayList<Object> value) {
		Insert(-1, 6, value);
	}

	// 按给定类型码追加 (与 Type(i) + GetValue(i) 配合复制元素)
	public void AddTypeValue(int type, Object value) {
		switch (type) {
		case 1:
			// Normalizes the value to the code, e.g. 2.7f with type 1 becomes 2; a non-Number for
			// type 1 or 2 throws.
			value = ((Number) value).intValue();
			break;
		case 2:
			value = ((Number) value).floatValue();
			break;
		case 3:
			value = value == null ? null : value.toString();
			break;
		default:
			break;
		}
		Insert(-1, type, value);
	}

	public void SetInt(int index, int value) {
		Set(index, 1, value);
	}

	public void SetString(int index, String value) {
		Set(index, 3, value);
	}

	public int Size() {
		return m_Values.size();
	}

	public int Type(int index) {
		// 0 for an index out of range.
		return index < 0 || index >= m_Types.size() ? 0 : m_Types.get(index);
	}

	public Object GetValue(int index) {
		return index < 0 || index >= m_Values.size() ? null : m_Values.get(index);
	}

	public int IntValue(int index) {
		Object v = GetValue(index);
		// Truncates floats and gives 0 for strings, so a stored "7" reads as 0.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public float FloatValue(int index) {
		Object v = GetValue(index);
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	// 越界时返回 null
	public String StringValue(int index) {
		Object v = GetValue(index);
		return v == null ? null : v.toString();
	}

	public FIXEDNESSID ObjectValue(int index) {
		Object v = GetValue(index);
		// Non-ids and bad indices give the shared no-object instance, which can be compared with
		// ==.
		return v instanceof FIXEDNESSID ? (FIXEDNESSID) v : FIXEDNESSID_INIT.FIXEDNESSID_INIT();
	}

	// 删除第一个元素
	public void PopFirst() {
		if (!m_Values.isEmpty()) {
			m_Types.remove(0);
			m_Values.remove(0);
		}
	}

	// 删除最后一个元素
	public void Pop() {
		if (!m_Values.isEmpty()) {
			m_Types.remove(m_Types.size() - 1);
			m_Values.remove(m_Values.size() - 1);
		}
	}

	public void Clear() {
		m_Types.clear();
		m_Values.clear();
	}

	// 追加 src 的 [from, to] (含两端)
	public void Unite(VarList src, int from, int to) {
		if (src == null)
			return;
		// Clamps both ends, e.g. from -3, to 1 on five elements copies 0 and 1; from > to copies
		// nothing. The value references are shared, not copied.
		for (int i = Math.max(from, 0); i <= to && i < src.Size(); i++)
			Insert(-1, src.m_Types.get(i), src.m_Values.get(i));
	}

	public ArrayList<Object> toArrayList() {
		// Values only; type codes are lost.
		return new ArrayList<Object>(m_Values);
	}

	// 整个列表成一个字符串 (逗号分隔) 发给客户端
	public String varToString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_Values.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(m_Values.get(i));
		}
		return sb.toString();
	}
}
