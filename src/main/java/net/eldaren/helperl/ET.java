/*
 * Converts Java values into JInterface Erlang terms. The overloaded erl methods choose a term type
 * from the static Java type. The e-prefixed methods build atoms, binaries, lists, numbers, tuples
 * and refs. proplist turns a mix of atoms, pairs, 2-tuples and two-element arrays into a list of
 * 2-tuples, and FromObject converts the elements of pairs, lists and tuples. getStringValue reads
 * text back from a binary, atom or list term, choosing its branch with EP's type patterns and
 * throwing OEConversionException when the term holds no text.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangByte;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangException;
import com.ericsson.otp.erlang.OtpErlangFloat;
import com.ericsson.otp.erlang.OtpErlangInt;
import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangRef;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpNode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.eldaren.helperl.conversion.FromObject;
import net.eldaren.helperl.util.DataUtils;
import net.eldaren.helperl.util.Pair;

public class ET {

    public static OtpErlangBinary erl(String value) {
        return eBinary(value);
    }

    /**
     * A byte argument resolves to eNumber(byte), so the OtpErlangByte it builds is returned
     * through the wider OtpErlangLong type.
     */
    public static OtpErlangLong erl(byte value) {
        return eNumber(value);
    }

    /**
     * There is no eNumber(short), so the value widens to int and eNumber(int) builds it; for
     * example, erl((short) 7) yields an OtpErlangInt holding 7.
     */
    public static OtpErlangLong erl(short value) {
        return eNumber(value);
    }

    public static OtpErlangLong erl(int value) {
        return eNumber(value);
    }

    public static OtpErlangLong erl(long value) {
        return eNumber(value);
    }

    public static OtpErlangBinary erl(byte[] value) {
        return eBinary(value);
    }

    /**
     * Java resolves this call to eList(Collection<?>), not the varargs overload, so the
     * collection's elements become the list's elements instead of the whole collection becoming
     * one nested element.
     */
    public static OtpErlangList erl(Collection<Object> value) {
        return eList(value);
    }

    /**
     * The varargs array itself is passed on to eList(Object...) and is not wrapped in another
     * array.
     */
    public static OtpErlangList erl(Object... value) {
        return eList(value);
    }

    /**
     * Null maps to FromObject.nullAtom and Booleans map to the shared true and false atoms. An
     * existing atom is returned as is, and any other type throws OEConversionException naming its
     * class.
     */
    public static OtpErlangAtom eAtom(Object value) {
        if (value == null) {
            return FromObject.nullAtom;
        }
        if (value instanceof String) {
            return FromObject.toAtom((String) value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? FromObject.trueAtom : FromObject.falseAtom;
        }
        if (value instanceof OtpErlangAtom) {
            return (OtpErlangAtom) value;
        }
        throw new OEConversionException("unable to convert to atom: " + value.getClass().getName());
    }

    public static OtpErlangBinary eBinary(Object value) {
        // The cast makes Java choose eBinary(byte...) with the array as its argument, so null goes
        // down the byte[] path and gives an empty binary instead of calling this method again.
        if (value == null || value instanceof byte[]) {
            return eBinary((byte[]) value);
        }
        if (value instanceof String) {
            return eBinary((String) value);
        }
        if (value instanceof OtpErlangBinary) {
            return (OtpErlangBinary) value;
        }
        throw new OEConversionException("unable to convert to binary: " + value.getClass().getName());
    }

    public static OtpErlangBinary eBinary(byte... value) {
        // Null and zero length both produce a new empty binary; a non-empty array is handed to
        // OtpErlangBinary directly.
        if (value == null || value.length == 0) {
            return new OtpErlangBinary(new byte[0]);
        } else {
            return new OtpErlangBinary(value);
        }
    }

    public static OtpErlangBinary eBinary(String value) {
        // value must be non-null because length() is called on it; the empty string takes the
        // short path to eBinary() with no arguments, which gives an empty binary.
        if (value.length() == 0) {
            return eBinary();
        }
        try {
            // Text is stored as its UTF-8 bytes, so "é" becomes a 2-byte binary; getStringValue
            // decodes with the same charset.
            byte[] b = value.getBytes("UTF-8");
            return eBinary(b);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 not found for binary conversion");
        }
    }

    public static OtpErlangList eList(Object... value) {
        // A null or empty array gives the empty list without going through FromObject.
        if (value == null || value.length == 0) {
            return new OtpErlangList();
        } else {
            return new OtpErlangList(FromObject.asObjectsArray(value));
        }
    }

    public static OtpErlangList eList(Collection<?> value) {
        return eList(DataUtils.toArray(value));
    }

    public static OtpErlangList eList(String value) {
        // Uses the library's own String constructor, so FromObject conversion is not applied here.
        return new OtpErlangList(value);
    }

    public static OtpErlangByte eNumber(byte value) {
        return new OtpErlangByte(value);
    }

    public static OtpErlangInt eNumber(int value) {
        return new OtpErlangInt(value);
    }

    public static OtpErlangLong eNumber(long value) {
        return new OtpErlangLong(value);
    }

    public static OtpErlangFloat eNumber(float value) {
        return new OtpErlangFloat(value);
    }

    public static OtpErlangDouble eNumber(double value) {
        return new OtpErlangDouble(value);
    }

    public static OtpErlangTuple eTuple(Object... value) {
        if (value == null || value.length == 0) {
            return new OtpErlangTuple(new OtpErlangObject[0]);
        } else {
            return new OtpErlangTuple(FromObject.asObjectsArray(value));
        }
    }

    public static OtpErlangTuple eTuple(Collection<?> value) {
        return eTuple(DataUtils.toArray(value));
    }

    /**
     * The given node creates the reference, so host must be non-null.
     */
    public static OtpErlangRef eRef(OtpNode host) {
        return host.createRef();
    }

    // turns a proplist entry into a 2-tuple, or null if it is not one
    public static OtpErlangTuple propOrNull(Object value) {

        // A bare atom is read as shorthand for a true-valued property, so debug becomes {debug,
        // true}.
        if (value instanceof OtpErlangAtom) {
            return eTuple(value, FromObject.trueAtom);
        }

        if (value instanceof Pair) {
            return eTuple(
                    FromObject.asObject(((Pair) value).getA()),
                    FromObject.asObject(((Pair) value).getB()));
        }

        // Only tuples of arity 2 pass through unchanged; a tuple of any other arity falls through
        // and yields null.
        if (value instanceof OtpErlangTuple && ((OtpErlangTuple) value).arity() == 2) {
            return (OtpErlangTuple) value;
        }

        if (value instanceof Object[] && ((Object[]) value).length == 2) {
            return eTuple(
                    FromObject.asObject(((Object[]) value)[0]),
                    FromObject.asObject(((Object[]) value)[1]));
        }

        // Null and every other type end here, which lets callers skip entries that are not
        // properties.
        return null;
    }

    public static OtpErlangList proplist(Collection<Object> propObjects) {
        return proplist(propObjects.toArray());
    }

    public static OtpErlangList proplist(Object... propObjects) {
        // Entries for which propOrNull gives null are dropped, so the result can be shorter than
        // the input; for example, [debug, 5] yields [{debug, true}].
        List<OtpErlangTuple> e = new ArrayList<OtpErlangTuple>(propObjects.length);
        for (Object x : propObjects) {
            OtpErlangTuple t = propOrNull(x);
            if (t != null) {
                e.add(t);
            }
        }
        // e is a List, so this call resolves to eList(Collection<?>).
        return ET.eList(e);
    }

    public static String getStringValue(OtpErlangObject obj) {
        String name;
        // The binary check runs first, then the atom check, then the list check, and the first
        // match decides how the term is read.
        if (EP.pIsBinary().matches(obj)) {
            try {
                name = new String(((OtpErlangBinary) obj).binaryValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new OEConversionException("SHOULD NEVER HAPPEN");
            }
        } else if (EP.pIsAtom().matches(obj)) {
            name = ((OtpErlangAtom) obj).atomValue();
        } else if (EP.pIsList().matches(obj)) {
            try {
                // A string term is read with its own stringValue. Other list terms use
                // OtpErlangList.stringValue, and its OtpErlangException is rethrown below as
                // OEConversionException.
                if (obj instanceof OtpErlangString) {
                    name = ((OtpErlangString) obj).stringValue();
                } else {
                    name = ((OtpErlangList) obj).stringValue();
                }
            } catch (OtpErlangException e) {
                throw new OEConversionException("list value does not contain a valid string");
            }
        } else {
            throw new OEConversionException("expected atom|binary|list for text");
        }
        return name;
    }
}
