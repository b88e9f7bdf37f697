/*
 * Loads a UTF-8 ini file into an ordered list of section names and, per section, [key, value]
 * pairs; LoadIniFile must run before any lookup. Sections and keys are found by position or exact
 * name, and every getter falls back to -1, 0, an empty string or the caller's default when a
 * position is out of range.
 */
package com.d2.serv.game.Kernel.Tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * ini 文件读取: [段] 与 键=值, 段和键按文件顺序从 0 编号, 找不到为 -1, 取值找不到 (或为空) 时返回默认值.
 * 以 ; 或 # 开头的行是注释. 文件为 UTF-8.
 */
public class Ini {
	private final String m_Path;
	private final ArrayList<String> m_SectionNames = new ArrayList<String>();
	private final ArrayList<ArrayList<String[]>> m_Sections = new ArrayList<ArrayList<String[]>>();

	public Ini(String path) {
		m_Path = path;
	}

	// 读文件, 文件不存在或读不了时返回 false
	public boolean LoadIniFile() {
		m_SectionNames.clear();
		m_Sections.clear();
		// On IOException the lists were already cleared, so a failed reload leaves nothing from an
		// earlier load.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(m_Path), StandardCharsets.UTF_8))) {
			ArrayList<String[]> keys = null;
			String line;
			while ((line = in.readLine()) != null) {
				// Drops BOM characters before trimming, so a BOM at the start of the file does not
				// hide the first section header.
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					keys = new ArrayList<String[]>();
					m_SectionNames.add(line.substring(1, line.length() - 1).trim());
					m_Sections.add(keys);
					continue;
				}
				int eq = line.indexOf('=');
				// Lines before the first section and lines with no '=' or an empty key (eq 0) are
				// dropped; duplicate keys are kept and FindKey finds the first.
				if (keys != null && eq > 0)
					keys.add(new String[] { line.substring(0, eq).trim(), line.substring(eq + 1).trim() });
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public int GetSectionCount() {
		return m_Sections.size();
	}

	public String GetSectionName(int sec) {
		return sec < 0 || sec >= m_SectionNames.size() ? "" : m_SectionNames.get(sec);
	}

	public int FindSection(String name) {
		// Exact, case-sensitive match; with duplicate section names the first wins.
		return m_SectionNames.indexOf(name);
	}

	public int GetKeyCount(int sec) {
		return sec < 0 || sec >= m_Sections.size() ? 0 : m_Sections.get(sec).size();
	}

	public int GetKeyCount(String section) {
		return GetKeyCount(FindSection(section));
	}

	public int FindKey(int sec, String key) {
		for (int i = 0; i < GetKeyCount(sec); i++) {
			if (m_Sections.get(sec).get(i)[0].equals(key))
				return i;
		}
		return -1;
	}

	private String Get(int sec, int key, int part, String def) {
		if (key < 0 || key >= GetKeyCount(sec))
			return def;
		String v = m_Sections.get(sec).get(key)[part];
		// An empty value counts as missing, e.g. "a=" returns def.
		return v.isEmpty() ? def : v;
	}

	public String GetKeyValue(int sec, int key, String def) {
		return Get(sec, key, 1, def);
	}

	public String GetKeyValue(int sec, String key, String def) {
		return Get(sec, FindKey(sec, key), 1, def);
	}

	public String GetKeyValue(String section, String key, String def) {
		return GetKeyValue(FindSection(section), key, def);
	}

	public String GetIndexKeyName(int sec, int key, String def) {
		return Get(sec, key, 0, def);
	}

	public String GetIndexKeyValue(int sec, int key, String def) {
		return Get(sec, key, 1, def);
	}
}
