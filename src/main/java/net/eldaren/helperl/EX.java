/*
 * Looks up values in Erlang property lists held as OtpErlangList terms and derives text from key
 * terms. Each lookup walks the list in order and normalizes every element through ET.propOrNull,
 * so bare atoms count as {Atom, true} and elements that are not properties are skipped. It then
 * compares the tuple's first element with the key, by term equality or, in the ByName variants, by
 * the text that equivalentString derives from it. equivalentString accepts atoms, strings, UTF-8
 * binaries and lists of byte values, and returns null for other terms.
 */
package net.eldaren.helperl;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangRangeException;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EX {

    /**
     * Returns the value of the first matching property, or null when nothing matches, when oeo is
     * not a list or when forKey is null; for example, [verbose, {verbose, false}] with key verbose
     * gives true, taken from the bare atom.
     */
    public static OtpErlangObject findInProplist(OtpErlangObject oeo, OtpErlangObject forKey) {
        if (oeo == null || !(oeo instanceof OtpErlangList) || forKey == null) {
            return null;
        }

        for (OtpErlangObject tuOen : ((OtpErlangList) oeo).elements()) {
            OtpErlangTuple tu = ET.propOrNull(tuOen);
            if (tu == null) {
                continue;
            }
            // Uses term equality, so the atom name and the binary <<"name">> are different keys
            // here, while the ByName methods treat them as the same.
            if (tu.elementAt(0).equals(forKey)) {
                return tu.elementAt(1);
            }
        }

        return null;
    }

    /**
     * Walks the list the same way as findInProplist but keeps every match in list order; bad input
     * gives an empty list, never null.
     */
    public static List<OtpErlangObject> findAllInProplist(OtpErlangObject oeo, OtpErlangObject forKey) {
        List<OtpErlangObject> v = new ArrayList<OtpErlangObject>();

        if (oeo == null || !(oeo instanceof OtpErlangList) || forKey == null) {
            return v;
        }

        for (OtpErlangObject tuOen : ((OtpErlangList) oeo).elements()) {
            OtpErlangTuple tu = ET.propOrNull(tuOen);
            if (tu == null) {
                continue;
            }
            if (tu.elementAt(0).equals(forKey)) {
                v.add(tu.elementAt(1));
            }
        }

        return v;
    }

    /**
     * Matches by text, so forKey "name" finds values stored under the atom name, the string "name"
     * and the binary <<"name">> alike.
     */
    public static List<OtpErlangObject> findAllInProplistByName(OtpErlangObject oeo, String forKey) {
        List<OtpErlangObject> v = new ArrayList<OtpErlangObject>();

        if (oeo == null || !(oeo instanceof OtpErlangList) || forKey == null) {
            return v;
        }

        for (OtpErlangObject tuOen : ((OtpErlangList) oeo).elements()) {
            OtpErlangTuple tu = ET.propOrNull(tuOen);
            if (tu == null) {
                continue;
            }
            // A key list with elements outside the byte range makes equivalentString throw; that
            // property is skipped and the walk continues.
            try {
                if (forKey.equals(equivalentString(tu.elementAt(0)))) {
                    v.add(tu.elementAt(1));
                }
            } catch (OtpErlangRangeException ignored) {
            }
        }

        return v;
    }

    // returns key -> OEO, ignoring props with non-equivalent-string-convertible keys
    public static Map<String, OtpErlangObject> findInProplistByNames(
            OtpErlangObject oeo, Collection<String> forKeys) {

        // LinkedHashMap keeps the order in which keys first appear in the proplist, not the order
        // of forKeys.
        Map<String, OtpErlangObject> m = new LinkedHashMap<String, OtpErlangObject>();

        if (oeo == null || !(oeo instanceof OtpErlangList)) {
            return m;
        }

        OtpErlangList proplist = (OtpErlangList) oeo;
        for (OtpErlangObject tuOen : proplist.elements()) {
            OtpErlangTuple tu = ET.propOrNull(tuOen);
            if (tu == null) {
                continue;
            }
            try {
                String k = equivalentString(tu.elementAt(0));
                // Keys such as numbers or tuples have no text form and are skipped.
                if (k == null) {
                    continue;
                }
                // Only the first value seen for each key is kept, as in findInProplist; forKeys
                // must be non-null once any property with a text key is reached.
                if (forKeys.contains(k) && !m.containsKey(k)) {
                    m.put(k, tu.elementAt(1));
                }
            } catch (OtpErlangRangeException ignored) {
            }
        }

        return m;
    }

    /**
     * Throws OtpErlangRangeException only for list terms whose elements are not integers in
     * 0..255; null and unsupported term types give null.
     */
    public static String equivalentString(OtpErlangObject oeo) throws OtpErlangRangeException {
        if (oeo == null) {
            return null;
        }

        if (oeo instanceof OtpErlangAtom) {
            return ((OtpErlangAtom) oeo).atomValue();
        }

        if (oeo instanceof OtpErlangString) {
            return ((OtpErlangString) oeo).stringValue();
        }

        if (oeo instanceof OtpErlangBinary) {
            try {
                return new String(((OtpErlangBinary) oeo).binaryValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException("utf-8 encoding not found, ha");
            }
        }

        // A character-code list is treated as raw bytes and decoded as UTF-8, so [104, 105] gives
        // "hi", [195, 169] gives "é", and an empty list gives the empty string.
        if (oeo instanceof OtpErlangList) {
            OtpErlangList oel = (OtpErlangList) oeo;

            byte[] b = new byte[oel.arity()];

            int bi = 0;
            for (OtpErlangObject elOen : oel) {
                // Only OtpErlangLong elements are accepted; any other element type, such as a
                // nested list, stops the conversion.
                if (!(elOen instanceof OtpErlangLong)) {
                    throw new OtpErlangRangeException("non-integer value in string list");
                }
                if (((OtpErlangLong) elOen).longValue() < 0 || ((OtpErlangLong) elOen).longValue() > 255) {
                    throw new OtpErlangRangeException("non-byte value in string list");
                }

                // The cast keeps the low byte, so values above 127 become negative bytes with the
                // raw bit pattern for UTF-8 decoding.
                b[bi++] = (byte) ((OtpErlangLong) elOen).longValue();
            }

            try {
                return new String(b, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException("utf-8 encoding not found, ha");
            }
        }

        return null;
    }
}
