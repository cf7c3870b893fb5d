/*
 * Static factory methods that build pattern objects for matching JInterface Erlang terms, returned
 * as CompositePattern so they can be combined through pTuple, pList, pAnd and pOr. Type checks
 * without a variable are shared static instances, so every caller receives the same object. Each
 * overload that takes a variable name wraps that shared check in a new PVarPredicate carrying the
 * name. The true, false and boolean checks are inline anonymous patterns that inspect the term
 * themselves and never use the match context.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangBoolean;
import com.ericsson.otp.erlang.OtpErlangByte;
import com.ericsson.otp.erlang.OtpErlangChar;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangFloat;
import com.ericsson.otp.erlang.OtpErlangInt;
import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangPid;
import com.ericsson.otp.erlang.OtpErlangRef;
import com.ericsson.otp.erlang.OtpErlangShort;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpErlangUInt;
import com.ericsson.otp.erlang.OtpErlangUShort;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.pattern.OEValueBinder;
import net.eldaren.helperl.pattern.instance.PAnd;
import net.eldaren.helperl.pattern.instance.PAny;
import net.eldaren.helperl.pattern.instance.PEq;
import net.eldaren.helperl.pattern.instance.PIsClass;
import net.eldaren.helperl.pattern.instance.PList;
import net.eldaren.helperl.pattern.instance.POr;
import net.eldaren.helperl.pattern.instance.PSet;
import net.eldaren.helperl.pattern.instance.PTuple;
import net.eldaren.helperl.pattern.instance.PVarPredicate;

public class EP {

    // any

    public static CompositePattern pAny() {
        return new PAny();
    }

    /**
     * Alias of pAny that takes no arguments; the p_(String) overload below is a different
     * operation that delegates to pSet with a variable name.
     */
    public static CompositePattern p_() {
        return pAny();
    }

    // eq

    public static CompositePattern pEq(OtpErlangObject erl) {
        return new PEq(erl);
    }

    // set

    public static CompositePattern pSet(String var) {
        return new PSet(var);
    }

    /**
     * Alias of pSet, so p_() and p_("X") differ only by the variable name argument.
     */
    public static CompositePattern p_(String var) {
        return pSet(var);
    }

    // tuple

    public static CompositePattern pTuple(Object... patterns) {
        // The varargs array goes to PTuple unchanged; PTuple decides how each element is turned
        // into a sub-pattern.
        return new PTuple(patterns);
    }

    // list

    public static CompositePattern pList(Object... patterns) {
        // As with pTuple, the elements are handed to PList unchanged.
        return new PList(patterns);
    }

    // type

    private static final PIsClass PATTERN_IS_ATOM = new PIsClass(OtpErlangAtom.class, OtpErlangBoolean.class);

    private static final PIsClass PATTERN_IS_BINARY = new PIsClass(OtpErlangBinary.class);

    /**
     * Lists exactly the union of the integer and float class sets below, with OtpErlangChar
     * counted among the integers.
     */
    private static final PIsClass PATTERN_IS_NUMBER = new PIsClass(
            OtpErlangByte.class, OtpErlangChar.class, OtpErlangDouble.class, OtpErlangFloat.class,
            OtpErlangInt.class, OtpErlangLong.class, OtpErlangShort.class,
            OtpErlangUInt.class, OtpErlangUShort.class);

    private static final PIsClass PATTERN_IS_INTEGER = new PIsClass(
            OtpErlangByte.class, OtpErlangChar.class, OtpErlangInt.class, OtpErlangLong.class,
            OtpErlangShort.class, OtpErlangUInt.class, OtpErlangUShort.class);

    private static final PIsClass PATTERN_IS_FLOAT = new PIsClass(OtpErlangDouble.class, OtpErlangFloat.class);

    /**
     * OtpErlangString is listed beside OtpErlangList, so a string term passes the list check;
     * ET.getStringValue relies on this when it reads text from either form.
     */
    private static final PIsClass PATTERN_IS_LIST = new PIsClass(OtpErlangList.class, OtpErlangString.class);

    private static final PIsClass PATTERN_IS_TUPLE = new PIsClass(OtpErlangTuple.class);

    private static final PIsClass PATTERN_IS_REF = new PIsClass(OtpErlangRef.class);

    private static final PIsClass PATTERN_IS_PID = new PIsClass(OtpErlangPid.class);

    /**
     * Accepts an OtpErlangBoolean holding true or an atom whose text is exactly "true"; the
     * comparison is case-sensitive, so "True" fails. A null term fails both instanceof tests and
     * gives false.
     */
    private static final CompositePattern PATTERN_IS_TRUE = new CompositePattern() {

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean bind(OtpErlangObject erl, MatchContext ctx) {
            if (erl instanceof OtpErlangBoolean && ((OtpErlangBoolean) erl).booleanValue()) {
                return true;
            }
            if (erl instanceof OtpErlangAtom && ((OtpErlangAtom) erl).atomValue().equals("true")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Mirror of the true check: an OtpErlangBoolean holding false, or an atom spelled exactly
     * "false".
     */
    private static final CompositePattern PATTERN_IS_FALSE = new CompositePattern() {

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean bind(OtpErlangObject erl, MatchContext ctx) {
            if (erl instanceof OtpErlangBoolean && !((OtpErlangBoolean) erl).booleanValue()) {
                return true;
            }
            if (erl instanceof OtpErlangAtom && ((OtpErlangAtom) erl).atomValue().equals("false")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Repeats the four tests of the true and false checks in sequence instead of calling those
     * patterns, so a change to either one must be copied here to keep the three consistent.
     */
    private static final CompositePattern PATTERN_IS_BOOLEAN = new CompositePattern() {

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean bind(OtpErlangObject erl, MatchContext ctx) {
            if (erl instanceof OtpErlangBoolean && ((OtpErlangBoolean) erl).booleanValue()) {
                return true;
            }
            if (erl instanceof OtpErlangAtom && ((OtpErlangAtom) erl).atomValue().equals("true")) {
                return true;
            }
            if (erl instanceof OtpErlangBoolean && !((OtpErlangBoolean) erl).booleanValue()) {
                return true;
            }
            if (erl instanceof OtpErlangAtom && ((OtpErlangAtom) erl).atomValue().equals("false")) {
                return true;
            }
            return false;
        }
    };

    public static CompositePattern pIsAtom() {
        // The shared atom check lists OtpErlangBoolean beside OtpErlangAtom, so boolean terms are
        // accepted as atoms as well.
        return PATTERN_IS_ATOM;
    }

    public static CompositePattern pIsAtom(String var) {
        // Each call creates a new wrapper that pairs the shared check with var; every pIsX(String)
        // overload below follows the same shape.
        return new PVarPredicate(pIsAtom(), var);
    }

    public static CompositePattern pIsBinary() {
        return PATTERN_IS_BINARY;
    }

    public static CompositePattern pIsBinary(String var) {
        return new PVarPredicate(pIsBinary(), var);
    }

    public static CompositePattern pIsNumber() {
        return PATTERN_IS_NUMBER;
    }

    public static CompositePattern pIsNumber(String var) {
        return new PVarPredicate(pIsNumber(), var);
    }

    public static CompositePattern pIsInteger() {
        return PATTERN_IS_INTEGER;
    }

    public static CompositePattern pIsInteger(String var) {
        return new PVarPredicate(pIsInteger(), var);
    }

    public static CompositePattern pIsFloat() {
        return PATTERN_IS_FLOAT;
    }

    public static CompositePattern pIsFloat(String var) {
        return new PVarPredicate(pIsFloat(), var);
    }

    public static CompositePattern pIsList() {
        return PATTERN_IS_LIST;
    }

    public static CompositePattern pIsList(String var) {
        return new PVarPredicate(pIsList(), var);
    }

    public static CompositePattern pIsTuple() {
        return PATTERN_IS_TUPLE;
    }

    public static CompositePattern pIsTuple(String var) {
        return new PVarPredicate(pIsTuple(), var);
    }

    public static CompositePattern pIsRef() {
        return PATTERN_IS_REF;
    }

    public static CompositePattern pIsRef(String var) {
        return new PVarPredicate(pIsRef(), var);
    }

    public static CompositePattern pIsPid() {
        return PATTERN_IS_PID;
    }

    public static CompositePattern pIsPid(String var) {
        return new PVarPredicate(pIsPid(), var);
    }

    public static CompositePattern pIsTrue() {
        return PATTERN_IS_TRUE;
    }

    public static CompositePattern pIsTrue(String var) {
        return new PVarPredicate(pIsTrue(), var);
    }

    public static CompositePattern pIsFalse() {
        return PATTERN_IS_FALSE;
    }

    public static CompositePattern pIsFalse(String var) {
        return new PVarPredicate(pIsFalse(), var);
    }

    public static CompositePattern pIsBoolean() {
        return PATTERN_IS_BOOLEAN;
    }

    public static CompositePattern pIsBoolean(String var) {
        return new PVarPredicate(pIsBoolean(), var);
    }

    // and, or

    public static CompositePattern pAnd(OEValueBinder... patterns) {
        // Takes OEValueBinder instead of Object, so, unlike pTuple and pList, arguments are
        // limited to binder types at compile time; PAnd holds the combination logic.
        return new PAnd(patterns);
    }

    public static CompositePattern pOr(OEValueBinder... patterns) {
        // Same shape as pAnd, with the alternatives handed to POr.
        return new POr(patterns);
    }

}
