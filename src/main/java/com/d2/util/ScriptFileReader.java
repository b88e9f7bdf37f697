package com.d2.util;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * ScriptFileReader
 * Will read in a text file (script) and return it as a string.
 */

public class ScriptFileReader {
    /**
     * Stays null if the file could not be opened, and get() then returns a fixed message.
     */
    private FileReader m_file = null;
    private final int BUFFERSIZE = 256;

    public ScriptFileReader(String fileName)
    {
        try {
            m_file = new FileReader( fileName );
        }
        catch (FileNotFoundException e) {
            System.out.println("Error finding news file "+fileName+": "+e);
        }
    }

    /**
     * Reads from the current position of one reader, so a second call returns only what the first
     * left unread.
     */
    public String get()
    {
        if ( m_file == null ) {
            return "No news is good news";
        }

        // Fill in the buffer
        char[] inpBuff = new char[BUFFERSIZE];
        int readLen = BUFFERSIZE;
        int bufLen = 0;

        // Maintain a string buffer.
        StringBuffer work = new StringBuffer(4);

        // Read and append to a string buffer
        try {
            // A short read is taken as end of file; a reader returning fewer chars mid-stream
            // would end the loop early.
            while ( readLen == BUFFERSIZE ) {
                readLen = m_file.read( inpBuff, 0, BUFFERSIZE);
                if ( readLen > 0 ) {
                    bufLen += readLen;
                    work.append( inpBuff, 0, readLen );
                }
            }
        }
        catch (IOException e) {
            System.out.println("Get return exception "+e);
        }

        // Shorten the string buffer to the real length of the file
        try {
            // bufLen already equals the appended length, so this leaves the content unchanged.
            work.setLength( bufLen);
        }
        catch (java.lang.StringIndexOutOfBoundsException e) {
            System.out.println("String exception: "+e);
        }

        // Convert an return the buffer as a string
        return new String(work);
    }
}
