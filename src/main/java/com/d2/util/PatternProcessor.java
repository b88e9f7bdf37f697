/*
 * Builds two regular-expression alternations from lines of text, one from lines starting with "^"
 * and one from all other lines, then screens strings against them. Each kept line is trimmed,
 * lowercased and wrapped in a non-capturing group. Blank lines and lines starting with "#" are
 * dropped. check lowercases its input and compiles the alternations only when first needed. It
 * reports the first hit by throwing PatternException, testing the general alternation before the
 * "^" one. Adding a line discards the compiled general regex, so the next check rebuilds both.
 */
package com.d2.util;

import com.d2.util.log.GlobalLogger;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A processor for patterns. Turns the pattern file into a pattern which is
 * then used for matching.
 */
public class PatternProcessor
{
    public PatternProcessor(String fname) throws IOException
    {
        BufferedReader brdr = new BufferedReader(new FileReader(fname));
        p_read(brdr);
    }

    public PatternProcessor(InputStream is) throws IOException
    {
        InputStreamReader isrdr = new InputStreamReader(is);
        BufferedReader brdr = new BufferedReader(isrdr);
        p_read(brdr);
    }

    /**
     * Lines are read until end of stream, each passed to p_addLine in file order, and the reader
     * is closed only after the last line.
     */
    private void p_read(BufferedReader brdr) throws IOException
    {
        String s = null;
        for(;;)
        {
            s = brdr.readLine();
            if (s == null) break;
            p_addLine(s);
        }
        brdr.close();
    }
    
    protected PatternProcessor()
    {
        // for incremental building.
    }
    
    public static PatternProcessor createFromResourceFile(String fileName) throws IOException
    {
        // A name without a leading "/" is looked up relative to this class's package; a missing
        // resource yields null, which is turned into an IOException here.
        InputStream is = PatternProcessor.class.getResourceAsStream(fileName);
        if (is == null)
        {
            throw new IOException("COULD NOT FIND resource: "+fileName);
        }
        return new PatternProcessor(is);
    }
    
    public static PatternProcessor createFromPattern(String patternString)
    {
        PatternProcessor pp = new PatternProcessor();
        pp.p_addLine(patternString);
        return pp;
    }


    /**
     * Checks the string against the patterns.
     *
     * @return true if no pattern matched
     * @throws PatternException if a pattern matched
     */
    public boolean check(String s) throws PatternException
    {
        String lc = s.toLowerCase();
        
        try
        {
            // Both regexes are rebuilt together whenever the general one was reset, so a line
            // added to either alternation reaches the next check.
            if (m_badRegex == null)
            {
                m_badRegex = new RE(m_pattern);
                if (m_beginPattern.length() > 0)
                {
                    m_badBeginRegex = new RE(m_beginPattern);
                }    
            }
            // An empty general pattern still compiles, but it is not run, because an empty
            // expression would match every string.
            REMatch match = m_pattern.length() > 0 ? m_badRegex.getMatch(lc) : null;
            if (match != null)
            {
                // Match positions come from the lowercased copy but are cut from the original
                // string, so the reported part keeps its original case.
                PatternException e = new PatternException(
                    s.substring(match.getStartIndex(), match.getEndIndex()),
                    match.toString());
                e.setErrorType(PatternException.CONTAIN_ERROR);
                throw e;
            }

            if (m_badBeginRegex != null)
            {
                match = m_badBeginRegex.getMatch(lc);
                if (match != null)
                {
                    PatternException e = new PatternException(
                        s.substring(match.getStartIndex(), match.getEndIndex()),
                        match.toString());
                    e.setErrorType(PatternException.BEGIN_ERROR);
                    throw e;
                }
            }
        }
        catch (REException e)
        {
            // The pattern did not compile for some reason. We cannot filter the text.
            GlobalLogger.get().printStackTrace(3, e);
        }        
        
        // Reached both when nothing matched and when compiling failed, so a bad pattern line lets
        // every string pass.
        return true;
    }
    
    //-----------------------------------------------------------------
    // PRIVATE
    //-----------------------------------------------------------------
    private void p_addLine(String p)
    {
        if (p == null || p.length() == 0)
        {
            return;
        }
        String lc = p.trim();
        if (lc.length() == 0)
        {
            return;
        }
        lc = lc.toLowerCase();
        
        if (lc.startsWith("#"))
        {
            // comment.
            return;
        }
        // A "^" line stays in its group, e.g. "^foo" becomes "(?:^foo)", so it only hits at the
        // start of the text.
        if (lc.startsWith("^"))
        {
            p_add(m_beginPattern, lc);
        }
        else
        {
            p_add(m_pattern, lc);
        }
        // Now, we have a new pattern. Set m_badRegex to null so 
        // that it gets built the next time.
        m_badRegex = null;
    }
    
    private void p_add(StringBuffer patString, String newval)
    {
        if (patString.length() > 0)
        {
            // Example: "(?:a)" plus "b" gives "(?:a)|(?:b)"; the first pattern gets no leading
            // bar.
            patString.append("|(?:" + newval +")");
        }
        else
        {
            patString.append("(?:"+newval+")");
        }
    }
    
    private StringBuffer m_pattern = new StringBuffer();

    private StringBuffer m_beginPattern = new StringBuffer();
    
    private RE m_badRegex;
    private RE m_badBeginRegex;
}
