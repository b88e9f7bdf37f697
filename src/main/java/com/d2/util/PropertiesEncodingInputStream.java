package com.d2.util;

import com.d2.io.UTF8InputStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * This class wraps an InputStream and converts all non-ASCII Unicode
 * characters to their corresponding {@code \}uxxxx representations.
 * So long as the data contained in the wrapped InputStream are
 * properly encoded, a standard {@code java.util.Properties} object can
 * be correctly populated with the InputStream data.
 */
public class PropertiesEncodingInputStream extends InputStream
{
    /**
     * Construct a new stream, reading from an InputStream and using the
     * specified Charset to decode it.
     * @param    theInputStream       the stream to be wrapped.
     * @param    theCharsetName       name of the Charset that will be
     *                                used to decode the stream.
     * @throws   UnsupportedEncodingException if the named Charset is
     *                                not supported by this stream.
     */
    public PropertiesEncodingInputStream(InputStream theInputStream,
                                         String theCharsetName)
        throws UnsupportedEncodingException
    {
        mReader = UTF8InputStreamReader.
                makeInputStreamReader(theInputStream, theCharsetName);
        mBuffer = new byte[6];
        mBuffer[0] = '\\';
        mBuffer[1] = 'u';
        mBufferPos = mBuffer.length;
    }

    /**
     * Closes the wrapped reader.
     * @throws                   IOException, if thrown by the wrapped
     *                           reader.
     */
    public void close() throws IOException
    {
        mReader.close();
    }

    /**
     * {@inheritDoc}
     * @return                   The next byte of data from the stream,
     *                           or {@code -1} if end of stream.
     * @throws                   IOException, if any is thrown by the
     *                           wrapped stream.
     */
    public int read() throws IOException
    {
        // The escape bytes of the previous character are handed out before anything new is read.
        if(mBufferPos < mBuffer.length)
        {
            return mBuffer[mBufferPos++];
        }
        int ch;

        do
        {
            // A character outside the 16-bit range arrives as two surrogates, and each surrogate
            // gets its own escape.
            ch = mReader.read();
            // skip the ZERO WIDTH NO-BREAK SPACE
            // character, regardless of where it
            // appears.  This should only happen
            // if an input Reader is used, and
            // that Reader has encountered a
            // UTF-16BE, UTF-16LE, UTF-32BE, or
            // UTF-32LE byte order mark.
        }
            while(ch == 0xFEFF);

        // Characters up to 0xFF pass through as a single byte, which java.util.Properties reads as
        // ISO-8859-1. End of stream (-1) also returns here.
        if(ch <= 0x00FF)
        {
            return ch;
        }

        // For example, 0x4E2D is emitted as the six bytes \, u, 4, e, 2, d, one per call.
        mBuffer[2] = toHexDigit((ch & 0xF000) >> 12);
        mBuffer[3] = toHexDigit((ch & 0x0F00) >> 8);
        mBuffer[4] = toHexDigit((ch & 0x00F0) >> 4);
        mBuffer[5] = toHexDigit(ch & 0x000F);
        mBufferPos = 0;
        return mBuffer[mBufferPos++];
    }
    
    /**
     * Convert the parameter to a hexadecimal digit, i.e. '0' .. '9' or
     * 'a' .. 'f'.
     * @param    nybble          The 4-bit value
     * @return                   The byte code for the hexadecimal
     *                           digit
     */
    private byte toHexDigit(int nybble)
    {
        // 'W' is 'a' minus 10, so 10 maps to 'a' and 15 maps to 'f'.
        return (byte) (nybble + ((nybble <= 9) ? '0' : 'W'));
    }

    private Reader mReader;
    private byte[] mBuffer;
    private int mBufferPos;
}
