/*
 * Checks text helpers: word wrapping, a tokenizer that keeps empty tokens, one that splits on a
 * multi-character delimiter, glob matching, and the bad-word filter that reads one pattern per
 * line.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TextToolsTest {

    @Test
    void wrappingTokenizingGlobAndBadWordFilter() throws Exception {
        // Breaks at spaces so that no line exceeds 5 characters; a word longer than the width is
        // cut, as abcdef becomes abcd and ef.
        assertEquals("hello\nworld\nfoo", WordWrapper.wrapLine("hello world foo", 5));
        assertEquals("abcd\nef", WordWrapper.wrapLine("abcdef", 4));

        List<String> parts = new ArrayList<String>();
        StringTokenizerDelim delim = new StringTokenizerDelim("a,,b,", ",");
        while (delim.hasMoreTokens()) parts.add(delim.nextToken());
        // Adjacent and trailing commas each yield an empty token.
        assertEquals("[a, , b, ]", parts.toString());
        parts.clear();
        StringTokenizerWhole whole = new StringTokenizerWhole("x::y:z::w", "::");
        while (whole.hasMoreTokens()) parts.add(whole.nextToken());
        // Only the whole :: splits, so the single colon stays inside y:z.
        assertEquals("[x, y:z, w]", parts.toString());

        assertTrue(new Wildcard("ab?d*").isMatch("abcdxyz"));
        // ? needs exactly one character: in abd it takes d, leaving nothing for the literal d.
        assertFalse(new Wildcard("ab?d*").isMatch("abd"));

        // Lines starting with # are skipped; a plain word must not appear anywhere, and ^word must
        // not start the text.
        PatternProcessor filter = new PatternProcessor(new ByteArrayInputStream("# bad words\ndarn\n^admin\n".getBytes()));
        // admin is not at the start here, so check returns true.
        assertTrue(filter.check("the admin said hi"));
        PatternException e = assertThrows(PatternException.class, () -> filter.check("Oh DARN it"));
        // The match ignores case and reports the text as written, DARN.
        assertEquals("DARN", e.getBadPart());
        assertEquals(PatternException.CONTAIN_ERROR, e.getErrorType());
        assertEquals(PatternException.BEGIN_ERROR,
                assertThrows(PatternException.class, () -> filter.check("Admin42")).getErrorType());
        // a pattern that does not compile filters nothing (the failure goes to the global log)
        assertTrue(PatternProcessor.createFromPattern("(unclosed").check("anything"));
    }
}
