/*
 * Checks how Props finds its settings. System property com.d2.env names an environment file, which
 * in turn names the database and client files, and com.d2.props names the server file. getUnion
 * lets server values win over environment ones. The file also covers wildcard key fallback in
 * WildCardProps and the feature flags SiteGameInfo reads.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.d2.util.thin.SiteGameInfo;

class PropsTest {

    @TempDir
    Path dir;

    /**
     * Writes the text as UTF-8 into the temporary folder and returns the file's path.
     */
    private String write(String name, String text) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    void layeredSettingsComeFromTheFilesTheSystemPropertiesName() throws Exception {
        String db = write("db.properties", "db.url=jdbc:postgresql://127.0.0.1/d2\n");
        String client = write("omds.properties", "timeout=30\n");
        // Backslashes become forward slashes because in properties text a backslash starts an
        // escape and would corrupt a Windows path.
        String env = write("env.properties", "db.config.file.default=" + db.replace('\\', '/')
                + "\nomds.client.props.file=" + client.replace('\\', '/') + "\nshared=env\nonlyEnv=1\n");
        // Starts with a byte order mark and holds non-ASCII text and a port that is not a number;
        // the assertions below expect the mark to be skipped, so the first key still reads as
        // shared.
        String serv = write("serv.properties", "\uFEFFshared=serv\nname=\u6E38\u620F\nport=x9\n");
        System.setProperty("com.d2.env", env);
        System.setProperty("com.d2.props", serv);
        try {
            Props p = new Props();
            assertEquals("\u6E38\u620F", p.getServProps().get("name"));
            // x9 does not parse as an integer, so getInt falls back to 9000.
            assertEquals(9000, p.getServProps().getInt("port", 9000));
            assertEquals(serv, p.getPropFileFileName());
            // the environment file also carries the JVM's system properties
            assertEquals(System.getProperty("java.version"), p.getEnvProps().get("java.version"));
            // Both files hold this key and the union takes the server file's value, while keys
            // found only in the environment file still come through.
            assertEquals("serv", p.getUnion().get("shared"));
            assertEquals("1", p.getUnion().get("onlyEnv"));
            assertEquals("env", p.getEnvProps().get("shared"));
            assertEquals("jdbc:postgresql://127.0.0.1/d2", p.getDbProps().get("db.url"));
            assertEquals(30, p.getClientProps("omds").getInt("timeout", 0));
            assertNull(p.getExternalProps("none").get("x"));
        } finally {
            // Clearing the properties keeps any Props built later in this JVM from picking up
            // these files.
            System.clearProperty("com.d2.env");
            System.clearProperty("com.d2.props");
        }
        // With neither property set, Props still returns a settings object, just without these
        // keys.
        Props unset = new Props();
        assertNotNull(unset.getServProps());
        assertNull(unset.getServProps().get("shared"));
        // A missing file reads as empty rather than throwing.
        assertNull(new PropsFile(dir.resolve("missing.properties").toString()).get("x"));
        assertEquals("d", new PropsFile("", false).get("x", "d"));
    }

    @Test
    void wildCardLookupFallsBackFromExactToWildcardKeys() throws Exception {
        WildCardProps w = new WildCardProps(new PropsFile(write("w.properties",
                "poker.site1.max=5\n*.site1.max=6\n*.*.max=7\n*.*.list=1, 2,3\n*.*.on=true\n")), 3);
        // Lookup order, as these asserts show: the exact key first, then the first part replaced
        // by *, then the first two parts replaced.
        assertEquals(5, w.getInt("poker.site1.max", 0));
        assertEquals(6, w.getInt("chess.site1.max", 0));
        assertEquals(7, w.getLong("chess.site2.max", 0));
        // The value 1, 2,3 splits on commas with spaces trimmed; asking for 2 elements when 3 are
        // present gives null.
        assertArrayEquals(new int[] {1, 2, 3}, w.getIntArray("a.b.list", 3));
        assertNull(w.getIntArray("a.b.list", 2));
        assertTrue(w.getBoolean("a.b.on", false));
        // A key with two parts, instead of the three given to the constructor, finds nothing.
        assertNull(w.get("two.parts"));
        assertThrows(IllegalArgumentException.class, () -> new WildCardProps(w.getProps(), 3, "", "."));
    }

    @Test
    void siteFeatureFlagsAreReadFromSettings() throws Exception {
        // Only the string true, in any letter case, turns a flag on; yes and a missing key both
        // read as false.
        SiteGameInfo info = new SiteGameInfo(new PropsFile(write("s.properties",
                "stdc.hasJackpots=true\nstdc.hasTokens=TRUE\nstdc.hasPrizes=yes\n")).getProps());
        assertTrue(info.hasJackpots());
        assertTrue(info.hasTokens());
        assertFalse(info.hasPrizes());
        assertFalse(info.hasAvatars());
    }
}
