/*
 * Collects key/value pairs in insertion order and renders them as {key:value,...}. Putting an
 * existing key replaces its value but keeps its first position. Int keys are stored as decimal
 * text, so put(1, x) and put("1", x) share one slot.
 */
package com.d2.serv.ServerPublic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有序的键值对象, toString 为 {key:value,...}: 数值原样, 字符串加引号并转义
 */
public class PlatObject {

	private final LinkedHashMap<String, Object> m_Map = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		m_Map.put(key, value);
	}

	public void put(int key, Object value) {
		m_Map.put(String.valueOf(key), value);
	}

	public void clear() {
		m_Map.clear();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : m_Map.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(e.getKey()).append(':');
			Object v = e.getValue();
			// Numbers and booleans are written bare; anything else, null included, is quoted, so
			// null renders as "null" in quotes. Keys are never quoted or escaped.
			if (v instanceof Number || v instanceof Boolean)
				sb.append(v);
			else
				Quote(sb, String.valueOf(v));
		}
		return sb.append('}').toString();
	}

	private static void Quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else
				sb.append(c);
		}
		sb.append('"');
	}
}
