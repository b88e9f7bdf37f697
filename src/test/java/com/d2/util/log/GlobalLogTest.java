/*
 * Checks the Common Log Format lines written by the access logger, which GlobalLog calls reach
 * standard output, and lookup in the SvcmonNocAlert catalogue.
 */
package com.d2.util.log;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.d2.util.log.eaon.CommonLogFormatLogger;
import com.d2.util.log.noc.Severity;
import com.d2.util.log.noc.SvcmonNocAlert;

class GlobalLogTest {

    @TempDir
    Path dir;

    @Test
    void accessLogLinesAlarmsAndAlertCatalogues() throws Exception {
        File f = dir.resolve("access.log").toFile();
        CommonLogFormatLogger access = new CommonLogFormatLogger(f.getPath(), false);
        access.output("127.0.0.1", "", "bob", "/game/login");
        // The second logger passes true and appends, so both lines remain in the file.
        access = new CommonLogFormatLogger(f.getPath(), true);
        access.output("127.0.0.1", "mac1", null, "/game/quit");
        String[] lines = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(2, lines.length);
        // An empty field and a null user both print as -. Then come the bracketed time, the
        // request as GET path HTTP/1.0, status 200 and size 1.
        assertTrue(lines[0].matches("127\\.0\\.0\\.1 - bob \\[\\d+/\\w+/\\d{4}:\\d\\d:\\d\\d:\\d\\d [+-]\\d{4}\\] \"GET /game/login HTTP/1\\.0\" 200 1"), lines[0]);
        assertTrue(lines[1].startsWith("127.0.0.1 mac1 - ["), lines[1]);

        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // lm output does not reach System.out, while lab prints an ALARM[NOISE] line with its
            // second argument placed before the first.
            GlobalLog.lm("plain message");
            GlobalLog.lab("Timer failed: ", "pool: ", new IllegalStateException("x"));
        } finally {
            System.setOut(old);
        }
        assertFalse(out.toString().contains("plain message"));
        assertTrue(out.toString().contains("ALARM[NOISE] pool: Timer failed: "), out.toString());

        // get returns the catalogue constant itself, and null for an unknown code.
        assertSame(SvcmonNocAlert.TEST, SvcmonNocAlert.get("TEST"));
        assertEquals(Severity.MAJOR, SvcmonNocAlert.get("TEST_AAI_FAILED").getSeverity());
        assertNull(SvcmonNocAlert.get("NO_SUCH_CODE"));
    }
}
