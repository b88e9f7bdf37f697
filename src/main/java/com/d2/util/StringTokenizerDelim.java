package com.d2.util;

import java.util.StringTokenizer;

/**
 * Class to tokenize a string delimiting on EVERY delimiter.
 * - operates like a strict tokenizer, but returns empty elements.
 * 
 */

public class StringTokenizerDelim {
    private StringTokenizer m_tokenizer;
    private String m_delimChars;
    private boolean m_lastTokenIsDelim = false;
    private boolean m_done = false;
    
    public StringTokenizerDelim(String value, String delimChars){
        if (value==null) throw new IllegalArgumentException("value is null!");
        if (delimChars==null) throw new IllegalArgumentException("delimChars is null!");
        m_delimChars=delimChars;
        // returnDelims true lets each delimiter be seen, so empty fields between adjacent
        // delimiters are detected.
        m_tokenizer = new StringTokenizer(value,delimChars,true);
    }

    public boolean hasMoreTokens()
    {
        // After a trailing delimiter one more empty token is still owed.
        return m_tokenizer.hasMoreTokens() || m_lastTokenIsDelim;
    }

    public String nextToken()
    {
        if(m_done) return null;
        // Reached only after a trailing delimiter, or for an empty input: returns the final empty
        // field once, then null forever.
        if (m_tokenizer.hasMoreTokens()==false){
            // Handle the '\r\n' case. We're done but the last toke was delim.
            // Return "" for the last token, since it should be.
            m_lastTokenIsDelim=false;
            m_done=true;
            return "";
        }
        String retval=null;
        m_lastTokenIsDelim=false;
        String cur = p_nextToken();
        // A delimiter here means two delimiters were adjacent or the string began with one, so the
        // field between is empty; e.g. "a,,b" yields "a", "", "b".
        if ( p_isDelim(cur) ) {
            retval=""; // we need empty string
            m_lastTokenIsDelim=true;
        }
        else {
            retval = cur;
            if (m_tokenizer.hasMoreTokens()){
                // Consumes the delimiter after a real token so the next call starts on the
                // following field.
                p_nextToken(); // gobble up delim
                m_lastTokenIsDelim=true;
            }
        }
        return retval;
    }

    private String p_nextToken(){
        return m_tokenizer.nextToken();
    }

    private boolean p_isDelim(String s){
        // indexOf on the whole delimiter set: the single-char token is a delimiter if it appears
        // anywhere in it.
        return m_delimChars.indexOf(s) != -1;
    }
}
