/*
 * Checks that ZipTool turns a list of streams into zip entries numbered by position among the
 * non-null streams, then copies them back either by index from the bytes or one at a time from a
 * ZipInputStream.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class ZipToolTest {

    @Test
    void streamsBecomeNumberedEntriesThatCopyBackOut() throws Exception {
        byte[] zip = ZipTool.createZipBytes(Arrays.<InputStream>asList(
                new ByteArrayInputStream("first".getBytes()), null, new ByteArrayInputStream("third".getBytes())));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipTool.copyEntryFromBytes(zip, 1, out);
        // The null stream adds no entry, so index 1 is the third stream.
        assertEquals("third", out.toString());

        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        out.reset();
        assertTrue(ZipTool.copyNextEntry(in, out));
        assertEquals("first", out.toString());
        // Skips the second entry into a throwaway buffer; the next call finds no entry and returns
        // false.
        assertTrue(ZipTool.copyNextEntry(in, new ByteArrayOutputStream()));
        assertFalse(ZipTool.copyNextEntry(in, out));
        // A negative index is refused.
        assertThrows(IllegalArgumentException.class, () -> ZipTool.copyEntryFromBytes(zip, -1, new ByteArrayOutputStream()));
    }
}
