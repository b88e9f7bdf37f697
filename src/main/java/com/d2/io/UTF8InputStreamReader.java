package com.d2.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Makes readers for byte streams; a UTF-8 byte order mark is skipped.
 */
public class UTF8InputStreamReader
{
    /**
     * Only a name spelled "UTF-8" or "UTF8", in any case, gets the mark check; any other charset
     * is wrapped as given.
     */
    public static Reader makeInputStreamReader(InputStream in, String charsetName)
        throws UnsupportedEncodingException
    {
        if (!"UTF-8".equalsIgnoreCase(charsetName) && !"UTF8".equalsIgnoreCase(charsetName))
        {
            return new InputStreamReader(in, charsetName);
        }
        // The pushback buffer holds 3 bytes, exactly enough to return the peeked bytes when they
        // are not a mark.
        PushbackInputStream pin = new PushbackInputStream(in, 3);
        try
        {
            byte[] bom = new byte[3];
            // n is -1 on an empty stream, so nothing is pushed back and the reader simply sees end
            // of stream.
            int n = pin.read(bom, 0, 3);
            // keep whatever is not a complete EF BB BF
            if (n > 0 && !(n == 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF))
            {
                pin.unread(bom, 0, n);
            }
        }
        catch (IOException e)
        {
            // the reader meets the same error on its first read
        }
        return new InputStreamReader(pin, charsetName);
    }
}
