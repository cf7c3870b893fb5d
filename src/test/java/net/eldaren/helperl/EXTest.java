/*
 * Tests EX lookups in proplists and its conversion of Erlang text into Java strings. Keys match
 * either as terms or by name, and a name also matches a key written as a list of UTF-8 bytes. A
 * bare atom counts as that key with the value true. Input that is not a list, or a null key,
 * yields null or an empty result instead of an error.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangRangeException;
import com.ericsson.otp.erlang.OtpErlangString;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.eldaren.helperl.conversion.FromObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

public class EXTest {

    private static final OtpErlangAtom A = new OtpErlangAtom("a");

    @Test
    public void looksUpProplists() {
        // The key [300] is not a valid byte, yet the name lookups below walk past it without
        // throwing.
        OtpErlangList props = ET.proplist(ET.eTuple(A, 1), ET.eTuple("b", 2), new OtpErlangAtom("c"),
                ET.eTuple(ET.eList(195, 169), 4), ET.eTuple(ET.eList(300), 5), ET.eTuple(A, 3));
        // The bare atom yields true, and the three-element tuple is skipped rather than rejected.
        OtpErlangList withJunk = new OtpErlangList(new OtpErlangObject[]{A, ET.eTuple(1, 2, 3), ET.eTuple(A, 1)});

        // findInProplist returns the first match, 1, even though {a, 3} also appears later.
        assertEquals(ET.erl(1), EX.findInProplist(props, A));
        assertNull(EX.findInProplist(props, new OtpErlangAtom("zz")));
        assertEquals(Arrays.asList(ET.erl(1), ET.erl(3)), EX.findAllInProplist(props, A));
        assertEquals(Arrays.asList(ET.erl(2)), EX.findAllInProplistByName(props, "b"));
        assertEquals(Arrays.asList(FromObject.trueAtom), EX.findAllInProplistByName(props, "c"));
        assertEquals(Arrays.asList(ET.erl(4)), EX.findAllInProplistByName(props, "é"));
        assertEquals(Arrays.asList(FromObject.trueAtom, ET.erl(1)), EX.findAllInProplist(withJunk, A));

        Map<String, OtpErlangObject> expected = new LinkedHashMap<>();
        expected.put("a", ET.erl(1));
        expected.put("é", ET.erl(4));
        // Names keep the order they are given in, and each takes its first value only, so "a" maps
        // to 1.
        assertEquals(expected, EX.findInProplistByNames(props, Arrays.asList("a", "é")));

        assertNull(EX.findInProplist(A, A));
        assertNull(EX.findInProplist(props, null));
        assertTrue(EX.findAllInProplist(A, A).isEmpty());
        assertTrue(EX.findAllInProplist(props, null).isEmpty());
        assertTrue(EX.findAllInProplistByName(props, null).isEmpty());
        assertTrue(EX.findInProplistByNames(A, Collections.singleton("a")).isEmpty());
    }

    @Test
    public void takesEquivalentStrings() throws OtpErlangRangeException {
        // The bytes 195 and 169 decode as UTF-8 to é, and 116 gives t.
        assertEquals("ét", EX.equivalentString(ET.eList(195, 169, 116)));
        assertEquals("a", EX.equivalentString(A));
        assertEquals("s", EX.equivalentString(new OtpErlangString("s")));
        assertEquals("é", EX.equivalentString(ET.erl("é")));
        // Terms with no text form give null instead of throwing.
        assertNull(EX.equivalentString(ET.eTuple(A)));
        assertNull(EX.equivalentString(null));
        // Elements above 255, below 0, or not integers at all raise OtpErlangRangeException.
        for (OtpErlangList bad : new OtpErlangList[]{ET.eList(256), ET.eList(-1), ET.eList(A)}) {
            assertThrows(OtpErlangRangeException.class, () -> EX.equivalentString(bad));
        }
    }
}
