/*
 * Checks the little-endian byte codecs of Tools, the XOR encode and decode pair, reading from a
 * stream, and the bounds of RandInt.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

class ToolsTest {

    @Test
    void littleEndianCodecAndXorObfuscationRoundTrip() throws Exception {
        byte[] buf = new byte[20];
        // Offsets 0, 4 and 8 take 4, 4 and 8 bytes, so all fit in the 20-byte buffer.
        Tools.IntToByte(buf, 0, -2);
        Tools.FloatToByte(buf, 4, 1.5f);
        Tools.LongToByte(buf, 8, -123456789012L);
        // Least significant byte first: 0x01020304 comes out as 4, 3, 2, 1.
        assertArrayEquals(new byte[] {4, 3, 2, 1}, Tools.IntToByte(0x01020304));
        assertEquals(-2, Tools.ReadInt(buf, 0));
        assertEquals(1.5f, Tools.ReadFloat(buf, 4));
        assertEquals(-123456789012L, Tools.ReadLong(buf, 8));
        byte[] data = "hello".getBytes();
        // Encodes in place; decoding with the same key restores the text.
        Tools.EncodeBuf(data, 0x5A5A1234);
        assertNotEquals("hello", new String(data));
        assertEquals("hello", new String(Tools.DecodeBuf(data, 0x5A5A1234)));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {(byte) 0xFF, 0, 0, 0, '\r', '\n', 0, 0, 'a', 'b'}));
        // The bytes FF 00 00 00, read least significant first, give 255.
        assertEquals(255, Tools.ReadInt(in));
        assertEquals('\n', Tools.ReadInt(in));
        assertEquals("b", Tools.ReadString(in, 1));
        for (int i = 0; i < 50; i++) {
            // Both bounds are reachable; 50 draws check that nothing falls outside 3..4.
            int r = Tools.RandInt(3, 4);
            assertTrue(r == 3 || r == 4);
        }
    }
}
