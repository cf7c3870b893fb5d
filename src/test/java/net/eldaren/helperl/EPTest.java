/*
 * Tests the EP pattern builders against Erlang terms built with ET. match returns a map of
 * variable bindings, or null when the term does not fit, and matches is its boolean form. The
 * type-check patterns run over one shared set of sample terms in two ways: as a bare check, and as
 * a check on a variable bound just before it. The last test drives MatchContext directly, binding
 * names, taking a mark and rolling back to it.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangPid;
import com.ericsson.otp.erlang.OtpErlangRef;
import com.ericsson.otp.erlang.OtpErlangString;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.eldaren.helperl.conversion.FromObject;
import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class EPTest {

    private static final OtpErlangAtom OK = new OtpErlangAtom("ok");
    private static final OtpErlangObject BIN = ET.erl("b"), INT = ET.erl(1), DBL = ET.eNumber(1.5),
            LIST = ET.eList(1), STR = new OtpErlangString("s"), TUPLE = ET.eTuple(1),
            REF = new OtpErlangRef("n@h", new int[]{1, 2, 3}, 0), PID = new OtpErlangPid("n@h", 1, 0, 0),
            TRUE = FromObject.trueAtom, FALSE = new OtpErlangAtom("false");
    /**
     * These are the terms that check compares against each expected subset, so a term added here
     * is tested by every type check.
     */
    private static final OtpErlangObject[] ALL = {OK, BIN, INT, DBL, LIST, STR, TUPLE, REF, PID, TRUE, FALSE};

    @Test
    public void matchesAndBinds() {
        // Only named variables end up in the map. The wildcard p_() binds nothing, and T takes the
        // last element 3 itself rather than a list, so exactly X, H and T come back.
        Map<String, OtpErlangObject> m = EP.pTuple("X", OK, 5, EP.p_(), EP.pList("H", EP.p_("T")))
                .match(ET.eTuple(1, OK, 5, "any", ET.eList(2, 3)));
        assertEquals(3, m.size());
        assertEquals(INT, m.get("X"));
        assertEquals(ET.erl(2), m.get("H"));
        assertEquals(ET.erl(3), m.get("T"));
        // A repeated name must meet equal terms: {1, 1} matches, {1, 2} gives null.
        assertTrue(EP.pTuple("X", "X").matches(ET.eTuple(1, 1)));
        assertNull(EP.pTuple("X", "X").match(ET.eTuple(1, 2)));
        assertNull(EP.pTuple(1).match(ET.eTuple(1, 2)));
        assertNull(EP.pList(1).match(TUPLE));
        assertNull(EP.pEq(OK).match(FALSE));
        // A Java null inside a pattern must match FromObject.nullAtom.
        assertTrue(EP.pTuple((Object) null).matches(ET.eTuple(FromObject.nullAtom)));
        assertEquals(TUPLE, EP.pSet("W").match(TUPLE).get("W"));
        assertTrue(EP.pAny().matches(TUPLE));
    }

    @Test
    public void checksTypes() {
        check(EP.pIsAtom(), EP.pIsAtom("V"), OK, TRUE, FALSE);
        check(EP.pIsBinary(), EP.pIsBinary("V"), BIN);
        check(EP.pIsNumber(), EP.pIsNumber("V"), INT, DBL);
        check(EP.pIsInteger(), EP.pIsInteger("V"), INT);
        check(EP.pIsFloat(), EP.pIsFloat("V"), DBL);
        check(EP.pIsList(), EP.pIsList("V"), LIST, STR);
        check(EP.pIsTuple(), EP.pIsTuple("V"), TUPLE);
        check(EP.pIsRef(), EP.pIsRef("V"), REF);
        check(EP.pIsPid(), EP.pIsPid("V"), PID);
        check(EP.pIsTrue(), EP.pIsTrue("V"), TRUE);
        check(EP.pIsFalse(), EP.pIsFalse("V"), FALSE);
        check(EP.pIsBoolean(), EP.pIsBoolean("V"), TRUE, FALSE);
        assertTrue(EP.pTuple("X", EP.pIsAtom("X")).matches(ET.eTuple(OK, 1)));
        // pIsAtom("X") tests an already bound X, so with nothing bound it fails even on an atom.
        assertFalse(EP.pIsAtom("X").matches(OK));
        // Blank variable names are refused when the pattern is built.
        assertThrows(IllegalArgumentException.class, () -> EP.pIsAtom(" "));
    }

    private static void check(CompositePattern plain, CompositePattern byVar, OtpErlangObject... expected) {
        CompositePattern bound = EP.pAnd(EP.p_("V"), byVar);
        for (OtpErlangObject v : ALL) {
            boolean want = Arrays.asList(expected).contains(v);
            assertEquals(v.toString(), want, plain.matches(v));
            assertEquals(v.toString(), want, bound.matches(v));
        }
    }

    @Test
    public void combinesPatterns() {
        // The first alternative binds X to 5 and then fails on 1 against 2. Only the second
        // alternative's X = 2 comes back, so the bindings of a failed branch are dropped.
        assertEquals(Collections.singletonMap("X", ET.erl(2)),
                EP.pOr(EP.pTuple("X", 1), EP.pTuple(EP.p_(), "X")).match(ET.eTuple(5, 2)));
        assertNull(EP.pOr(EP.pIsAtom(), EP.pIsBinary()).match(INT));
        assertEquals(Collections.singletonMap("N", INT), EP.pAnd(EP.pIsInteger(), EP.p_("N")).match(INT));
        assertNull(EP.pAnd(EP.pIsAtom("N"), EP.p_("N")).match(OK));
        // With no sub-patterns, both pAnd and pOr throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, EP::pAnd);
        assertThrows(IllegalArgumentException.class, EP::pOr);

        MatchContext ctx = new MatchContext();
        // The name " x " is later read back as "x", so names are trimmed before binding.
        assertTrue(ctx.bind(" x ", OK));
        int mark = ctx.getMark();
        assertTrue(ctx.bind("y", OK));
        // Rebinding an existing name to a different term is refused and returns false.
        assertFalse(ctx.bind("x", INT));
        // Rolling back to the mark removes y but keeps x, which was bound before the mark.
        ctx.setMark(mark);
        assertFalse(ctx.hasKey("y"));
        assertEquals(OK, ctx.getBinding("x"));
        assertThrows(IllegalArgumentException.class, () -> ctx.bind("  ", OK));
        // A mark beyond the current position is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ctx.setMark(mark + 1));
    }
}
