/*
 * Tests how FromObject maps Java values to Erlang terms and that it hands back shared constant
 * instances. Every integral type widens to OtpErlangLong and both float and double become
 * OtpErlangDouble. Byte arrays, and strings as UTF-8, become binaries. An existing term passes
 * through as the same object, and null becomes nullAtom. A Boolean is refused.
 */
package net.eldaren.helperl.conversion;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class FromObjectTest {

    @Test
    public void convertsObjects() {
        OtpErlangAtom atom = new OtpErlangAtom("x");
        // The short 300 stays 300 and 1L << 40 stays intact, so nothing is cut down to a byte or
        // an int.
        assertArrayEquals(new OtpErlangObject[]{
                        new OtpErlangLong(7), new OtpErlangLong(300), new OtpErlangLong(-2), new OtpErlangLong(1L << 40),
                        new OtpErlangDouble(0.5), new OtpErlangDouble(2.5), new OtpErlangBinary(new byte[]{1}),
                        new OtpErlangBinary(new byte[]{(byte) 0xc3, (byte) 0xa9}), atom, FromObject.nullAtom},
                FromObject.asObjectsArray((byte) 7, (short) 300, -2, 1L << 40, 0.5f, 2.5, new byte[]{1}, "é", atom, null));
        assertSame(atom, FromObject.asObject(atom));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherTypes() {
        // Boolean has no mapping in asObject and raises IllegalArgumentException.
        FromObject.asObject(Boolean.TRUE);
    }

    @Test
    public void sharesConstants() {
        assertSame(FromObject.trueAtom, FromObject.toAtom("true"));
        assertSame(FromObject.falseAtom, FromObject.toAtom("false"));
        assertSame(FromObject.undefinedAtom, FromObject.toAtom("undefined"));
        assertSame(FromObject.nullAtom, FromObject.toAtom(null));
        assertEquals(new OtpErlangAtom("other"), FromObject.toAtom("other"));
        // The byte[] overload turns each signed byte into its own long instead of one binary.
        assertArrayEquals(new OtpErlangLong[]{new OtpErlangLong(-1), new OtpErlangLong(-128), new OtpErlangLong(127)},
                FromObject.asObjectsArray(new byte[]{-1, -128, 127}));
        // 9 comes back as the same cached instance, while -300 gives a new object that is only
        // equal.
        assertSame(FromObject.byteConstant((byte) 9), FromObject.longErlangObject(9));
        assertEquals(new OtpErlangLong(-300), FromObject.longErlangObject(-300));
        // Negative zero collapses onto the shared zeroDouble, and -1 onto minus1Double.
        assertSame(FromObject.zeroDouble, FromObject.doubleErlangObject(-0.0));
        assertSame(FromObject.minus1Double, FromObject.doubleErlangObject(-1));
        assertEquals(new OtpErlangDouble(3.5), FromObject.doubleErlangObject(3.5));
    }
}
