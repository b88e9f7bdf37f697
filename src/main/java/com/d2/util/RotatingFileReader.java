package com.d2.util;

import com.d2.util.log.GlobalLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This class reads lines from a file and returns them one at a time.
 * This is thread safe. It is designed to be used when you want to cycle
 * through a file with many entries and returning one at a time. It's
 * not a good idea to open and close the file every time.
 */
public class RotatingFileReader 
{
    /**
     * Reopened on every wrap-around, so it must be openable repeatedly.
     */
    private URL mUrl;
    private String mEncoding;
    private BufferedReader mIn;
    private int mChunkSize;
    private boolean mShuffle;
    /**
     * Position of the next line to return from mChunk; a value equal to mChunk.size() means a
     * refill is due.
     */
    private int mChunkIndex;
    private ArrayList mChunk;
    public RotatingFileReader(String file, int chunkSize, boolean shuffle) throws IOException
    {
        // read the file from the resoures
        init(getClass().getResource(file),chunkSize,shuffle,null);
    }
    public RotatingFileReader(URL url, int chunkSize, boolean shuffle) throws IOException
    {
        init(url,chunkSize,shuffle,null);
    }
    public RotatingFileReader(URL url, int chunkSize, boolean shuffle, String encoding) throws IOException
    {
        init(url,chunkSize,shuffle,encoding);
    }

    private void init(URL url, int chunkSize, boolean shuffle, String encoding) throws IOException
    {
        mUrl = url;
        mChunkSize = chunkSize;
        mShuffle = shuffle;
        mChunk = new ArrayList(mChunkSize);
        // default to system encoding if none is specified
        mEncoding = (encoding != null) ? encoding : System.getProperty("file.encoding");
        open();        
    }

    /**
     * Returns null only when the file holds no lines; otherwise it cycles through the file
     * forever.
     */
    public synchronized String getNext() throws IOException
    {
        fillCache();
        if(mChunk.isEmpty())
            return null;
        else
            return (String)mChunk.get(mChunkIndex++);
    }

    private synchronized void fillCache() throws IOException
    {
        // Refills only once every cached line has been handed out.
        if(mChunkIndex < mChunk.size())
            return; // not time to refill cache
        long start = System.currentTimeMillis();
        // cache is empty - fill with next chunk
        mChunk.clear();
        // No-op while a stream is still open, so reading continues where the last chunk stopped.
        open();
        String line;
        int count = 0;
        boolean eof = false;
        while(count < mChunkSize){
            line = mIn.readLine();
            // End of file: close and start again from the top, so a chunk can span the wrap.
            if(line == null){
                close();
                // check for empty file
                if(eof)
                    break;
                open();
                eof = true;
            }
            else{
                eof = false;
                mChunk.add(line);
                count++;
            }
        }
        // Shuffling is within one chunk only, never across the whole file.
        if(mShuffle){
            Collections.shuffle(mChunk);
        }
        mChunkIndex = 0;
        long end = System.currentTimeMillis();
        GlobalLog.lm("RotatingFileReader: read " + count + " lines from " + mUrl + " in " + (end-start) + " ms"); 
    }

    private void open() throws IOException
    {
        // Keeps the existing stream so calls from init and fillCache don't reset the read
        // position.
        if(mIn == null){
            InputStream in = mUrl.openStream();
            mIn = new BufferedReader(new InputStreamReader(in,mEncoding));            
        }        
    }

    private void close() throws IOException
    {
        // Setting mIn to null lets open() create a fresh stream on the next call.
        if(mIn != null){
            mIn.close();
            mIn = null;
        }
    }

    public static void main(String args[]) throws IOException
    {
        RotatingFileReader r = new RotatingFileReader(args[0],5,false);
        for(int i = 0; i < 10; i++)
            System.out.println(r.getNext());
    }
}
