/*
 * Checks the Ini reader against a small UTF-8 file written into a JUnit temporary folder. It
 * covers comment lines, a repeated section name, an empty value, lookups by index and by name with
 * their defaults, and a load that returns false when the file does not exist.
 */
package com.d2.serv.game.Kernel.Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniTest {

	@Test
	void sectionsKeysAndDefaults(@TempDir Path dir) throws Exception {
		File f = dir.resolve("a.ini").toFile();
		// Lines starting with ';' or '#' are not counted as keys, so section [1] reports two keys
		// (name and level). The second [1] still counts as a section, which gives three.
		Files.write(f.toPath(), ("; 注释\n[equipPropConfig]\nConsolidateCost = 18\nEmpty=\n"
				+ "[1]\nname=剑\n# x\nlevel=3\n[1]\nname=other\n").getBytes(StandardCharsets.UTF_8));
		Ini ini = new Ini(f.getPath());
		assertTrue(ini.LoadIniFile());
		assertEquals(3, ini.GetSectionCount());
		assertEquals("1", ini.GetSectionName(1));
		assertEquals(1, ini.FindSection("1")); // 重复的段取第一个
		assertEquals(-1, ini.FindSection("none"));
		int sec = ini.FindSection("equipPropConfig");
		assertEquals(0, sec);
		assertEquals(1, ini.FindKey(sec, "Empty"));
		assertEquals(-1, ini.FindKey(sec, "none"));
		assertEquals("18", ini.GetKeyValue(sec, "ConsolidateCost", "0"));
		assertEquals("18", ini.GetKeyValue(sec, 0, "0"));
		assertEquals("d", ini.GetKeyValue(sec, "Empty", "d")); // 空值给默认值
		assertEquals("d", ini.GetKeyValue(-1, "ConsolidateCost", "d"));
		// Key index 5 is past section 0's two keys, so the null default comes back.
		assertNull(ini.GetKeyValue(sec, 5, null));
		assertEquals(2, ini.GetKeyCount(1));
		assertEquals(2, ini.GetKeyCount("1"));
		assertEquals("level", ini.GetIndexKeyName(1, 1, ""));
		assertEquals("3", ini.GetIndexKeyValue(1, 1, ""));
		assertEquals("剑", ini.GetKeyValue("1", "name", ""));
		assertEquals("x", ini.GetKeyValue("none", "name", "x"));

		assertFalse(new Ini(dir.resolve("missing.ini").toString()).LoadIniFile());
	}
}
