/*
 * Converts plain Java values into Erlang terms. Matching uses it to turn non-string pattern
 * arguments into equality patterns. asObject picks a conversion by runtime type: null becomes the
 * null atom, Erlang terms pass through, and integral boxes become longs. Floating boxes become
 * doubles, and byte arrays and UTF-8 strings become binaries. Small integers and a few doubles
 * come from static constants built at class load, so repeated conversions share instances.
 */
package net.eldaren.helperl.conversion;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangBoolean;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;

import java.io.UnsupportedEncodingException;

public class FromObject
{
    /**
     * Each element goes through asObject and keeps its position. A null array gives null, and one
     * unsupported element aborts the whole call with IllegalArgumentException.
     */
    public static OtpErlangObject[] asObjectsArray(Object... objects)
    {
        if (objects == null)
        {
            return null;
        }
        OtpErlangObject[] array = new OtpErlangObject[objects.length];
        for (int i = 0; i < objects.length; ++i)
        {
            array[i] = asObject(objects[i]);
        }
        return array;
    }

    public static OtpErlangLong[] asObjectsArray(byte... bytes)
    {
        OtpErlangLong[] objects = new OtpErlangLong[bytes.length];
        for (int i = 0; i < bytes.length; ++i)
        {
            objects[i] = byteConstant(bytes[i]);
        }
        return objects;
    }

    public static OtpErlangObject asObject(Object object)
    {
        if (object == null)
            return nullAtom;
        if (object instanceof OtpErlangObject)
            return (OtpErlangObject) object;
        if (object instanceof Byte)
            return byteConstant((Byte) object);
        if (object instanceof Short)
            return longErlangObject((Short) object);
        if (object instanceof Integer)
            return longErlangObject((Integer) object);
        if (object instanceof Long)
            return longErlangObject((Long) object);
        if (object instanceof Float)
            return doubleErlangObject((Float) object);
        if (object instanceof Double)
            return doubleErlangObject((Double) object);
        if (object instanceof byte[])
            return new OtpErlangBinary((byte[]) object);
        // Strings become binaries, not atoms; toAtom is the route to an atom.
        if (object instanceof String)
        {
            try
            {
                return new OtpErlangBinary(((String) object).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException("cannot find UTF-8");
            }
        }
        throw new IllegalArgumentException("unexpected call to asObject with " + object.getClass().getName());
    }

    /**
     * "true" and "false" yield Erlang booleans rather than plain atoms, and both null and "null"
     * give the shared nullAtom.
     */
    public static OtpErlangAtom toAtom(String value)
    {
        if (value == null)
            return nullAtom;
        if (value.equals("true"))
            return trueAtom;
        if (value.equals("false"))
            return falseAtom;
        if (value.equals("undefined"))
            return undefinedAtom;
        if (value.equals("null"))
            return nullAtom;
        return new OtpErlangAtom(value);
    }

    public static final OtpErlangAtom nullAtom = new OtpErlangAtom("null");
    public static final OtpErlangAtom undefinedAtom = new OtpErlangAtom("undefined");
    public static final OtpErlangBoolean trueAtom = new OtpErlangBoolean(true);
    public static final OtpErlangBoolean falseAtom = new OtpErlangBoolean(false);

    private static OtpErlangLong[] byteValues = new OtpErlangLong[256];
    static
    {
        for (int i = 0; i < 256; ++i)
            byteValues[i] = new OtpErlangLong(i);
    }

    /**
     * Index i holds -i. byteConstant only reaches indexes 1 to 128 here.
     */
    private static OtpErlangLong[] negativeByteValues = new OtpErlangLong[256];
    static
    {
        for (int i = 0; i < 256; ++i)
            negativeByteValues[i] = new OtpErlangLong(-i);
    }

    public static OtpErlangDouble zeroDouble = new OtpErlangDouble(0.0);
    public static OtpErlangDouble plus1Double = new OtpErlangDouble(1.0);
    public static OtpErlangDouble plus2Double = new OtpErlangDouble(2.0);
    public static OtpErlangDouble minus1Double = new OtpErlangDouble(-1.0);

    public static OtpErlangLong byteConstant(byte b)
    {
        // Negating a negative byte promotes it to an int, so -128 reads index 128 without
        // overflow, while 0..127 read byteValues directly.
        return b < 0 ? negativeByteValues[-b] : byteValues[b];
    }

    /**
     * Values in 0..255 are served from the cached constants.
     */
    public static OtpErlangLong longErlangObject(long n)
    {
        // Masking keeps the low eight bits, so the test holds only for 0..255. For example, 200
        // hits the cache, but -1 masks to 255 and 256 masks to 0, so both get new objects.
        return n == (n & 0xFF) ? byteValues[(int) n] : new OtpErlangLong(n);
    }

    public static OtpErlangDouble doubleErlangObject(double n)
    {
        // -0.0 compares equal to 0.0 and also returns zeroDouble; NaN passes none of these tests.
        if (n == 0.0)
            return zeroDouble;
        if (n == -1.0)
            return minus1Double;
        if (n == 1.0)
            return plus1Double;
        if (n == 2.0)
            return plus2Double;
        return new OtpErlangDouble(n);
    }
}
