/*
 * Tests how ET turns Java values into Erlang terms and reads text back out. Strings become UTF-8
 * binaries, null becomes nullAtom or an empty binary, list or tuple, and collections convert like
 * arrays. proplist normalises each entry to a two-element tuple and drops ill-shaped ones.
 * getStringValue accepts binaries, atoms, strings and lists of code points.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;

import java.util.Arrays;

import net.eldaren.helperl.conversion.FromObject;
import net.eldaren.helperl.util.Pair;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class ETTest {

    private static final OtpErlangAtom A = new OtpErlangAtom("a");

    @Test
    public void buildsTerms() {
        assertEquals(new OtpErlangLong(5), ET.erl(5));
        // é takes two bytes in UTF-8, so the binary has size 2.
        assertEquals(2, ET.erl("é").size());
        assertEquals(new OtpErlangBinary(new byte[]{1, 2}), ET.erl(new byte[]{1, 2}));
        assertEquals(new OtpErlangList(new OtpErlangObject[]{new OtpErlangLong(1), A}), ET.erl(1, A));
        assertSame(FromObject.nullAtom, ET.eAtom(null));
        assertEquals(A, ET.eAtom("a"));
        assertSame(FromObject.trueAtom, ET.eAtom(true));
        assertSame(A, ET.eAtom(A));
        assertEquals(0, ET.eBinary((Object) null).size());
        assertEquals(0, ET.eBinary(new byte[0]).size());
        assertEquals(ET.eList(1, 2), ET.eList(Arrays.asList(1, 2)));
        // A Java string given to eList becomes a list of character codes, so the first element is
        // 'a' as a long.
        assertEquals(new OtpErlangLong('a'), ET.eList("ab").elementAt(0));
        assertEquals(0, ET.eList((Object[]) null).arity());
        assertEquals(new OtpErlangDouble(1.5), ET.eNumber(1.5));
        assertEquals(ET.eTuple(A, 1), ET.eTuple(Arrays.asList(A, 1)));
        assertEquals(0, ET.eTuple().arity());
    }

    @Test
    public void refusesUnconvertibleValues() {
        // Values with no atom or binary form raise OEConversionException.
        assertThrows(OEConversionException.class, () -> ET.eAtom(5));
        assertThrows(OEConversionException.class, () -> ET.eBinary((Object) 5));
    }

    @Test
    public void buildsProplists() {
        OtpErlangTuple two = ET.eTuple(A, 2);
        // The bare atom becomes {a, true}. The Pair and the two-element array become tuples, and
        // the ready two-tuple is kept as it is. The loose string and the three-element tuple are
        // left out of the result.
        OtpErlangList props = ET.proplist(A, new Pair<>("k", 1), two, new Object[]{"b", 3}, "dropped", ET.eTuple(A, 1, 2));
        assertEquals(ET.eList(ET.eTuple(A, FromObject.trueAtom), ET.eTuple("k", 1), two, ET.eTuple("b", 3)), props);
    }

    @Test
    public void readsText() {
        assertEquals("é", ET.getStringValue(ET.erl("é")));
        assertEquals("a", ET.getStringValue(A));
        assertEquals("ab", ET.getStringValue(new OtpErlangString("ab")));
        // The code points 97 and 98 read as "ab". A tuple, or a list holding an atom, is refused
        // with OEConversionException.
        assertEquals("ab", ET.getStringValue(ET.eList(97, 98)));
        for (OtpErlangObject bad : new OtpErlangObject[]{ET.eTuple(A), ET.eList(A)}) {
            assertThrows(OEConversionException.class, () -> ET.getStringValue(bad));
        }
    }
}
