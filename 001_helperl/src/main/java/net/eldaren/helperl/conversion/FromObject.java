package net.eldaren.helperl.conversion;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBinary;
import com.ericsson.otp.erlang.OtpErlangBoolean;
import com.ericsson.otp.erlang.OtpErlangDouble;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;

import java.io.UnsupportedEncodingException;

/**
 * @noinspection unused
 */
public class FromObject {

	public static OtpErlangObject[] asObjectsArray(Object... objects) {
		if (objects == null)return null;

		OtpErlangObject[] array = new OtpErlangObject[objects.length];
		for (int i=0; i<objects.length; i++)
			array[i] = asObject(objects[i]);

		return array;
	}

	/**
	 * Every byte maps to a cached instance, so the result holds shared objects.
	 */
	public static OtpErlangLong[] asObjectsArray(byte... bytes) {
		final OtpErlangLong[] objects = new OtpErlangLong[bytes.length];
		for (int i=0; i<bytes.length; i++) {
			byte b = bytes[i];
			objects[i] = byteConstant(b);
		}

		return objects;
	}

	public static OtpErlangObject asObject(Object object) {
		if (object == null)
			return nullAtom;

		// Erlang objects pass through unchanged, so already-converted arguments can be mixed with
		// plain Java values.
		if (object instanceof OtpErlangObject)
			return (OtpErlangObject)object;

		if (object instanceof Byte) {
			return byteConstant((Byte)object);
		} else if (object instanceof Short) {
			return longErlangObject(((Short)object).shortValue());
		} else if (object instanceof Integer) {
			return longErlangObject(((Integer)object).intValue());
		} else if (object instanceof Long) {
			return longErlangObject(((Long)object));
		} else if (object instanceof Float) {
			return doubleErlangObject(((Float)object).floatValue());
		} else if (object instanceof Double) {
			return doubleErlangObject(((Double)object));
		} else if (object instanceof byte[]) {
			return new OtpErlangBinary((byte[])object);
		} else if (object instanceof String) {
			try {
				// Strings become UTF-8 binaries, not Erlang strings or atoms.
				return new OtpErlangBinary(((String)object).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException uee) {
				throw new IllegalStateException("cannot find UTF-8");// not likely is it?
			}
		}

		// Any type not listed above, including Boolean and Character, is rejected.
		throw new IllegalArgumentException("unexpected call to asObject with "+object.getClass().getName());
	}

	public static OtpErlangAtom toAtom(String text) {
		if (text == null)
			return nullAtom;

		// kinda like String#intern but unfortunately we can't intern OtpErlangAtom objects.
		if (text.equals("true")) {
			return trueAtom;
		} else if (text.equals("false")) {
			return falseAtom;
		} else if (text.equals("undefined")) {
			return undefinedAtom;
		} else if (text.equals("null")) {
			return nullAtom;
		}

		return new OtpErlangAtom(text);
	}

	public final static OtpErlangAtom nullAtom = new OtpErlangAtom("null");
	public final static OtpErlangAtom undefinedAtom = new OtpErlangAtom("undefined");
	public final static OtpErlangBoolean trueAtom = new OtpErlangBoolean(true);
	public final static OtpErlangBoolean falseAtom = new OtpErlangBoolean(false);

	/**
	 * Indexed by the byte value itself for 0..127; the other half of each table is never reached
	 * through byteConstant.
	 */
	private static OtpErlangLong[] byteValues = new OtpErlangLong[256];
	private static OtpErlangLong[] negativeByteValues;
	public static OtpErlangDouble zeroDouble;
	public static OtpErlangDouble plus1Double;
	public static OtpErlangDouble plus2Double;
	public static OtpErlangDouble minus1Double;

	static {
		for (int i=0; i<256; i++)
			byteValues[i] = new OtpErlangLong(i);

		negativeByteValues = new OtpErlangLong[256];
		for (int i=0; i<256; i++)
			negativeByteValues[i] = new OtpErlangLong(-i);

		zeroDouble = new OtpErlangDouble(0.0);
		plus1Double = new OtpErlangDouble(1.0);
		plus2Double = new OtpErlangDouble(2.0);
		minus1Double = new OtpErlangDouble(-1.0);
	}

	/** returns a cached OtpErlangLong for the given byte value */
	public static OtpErlangLong byteConstant(byte b) {
		// Negative bytes index the negated table: -5 gives negativeByteValues[5], and -128 gives
		// index 128, so both tables need more than 128 slots.
		return (b < 0) ? negativeByteValues[-b] : byteValues[b];
	}

	public static OtpErlangLong longErlangObject(long n) {
		// Only -126 through 127 reuse the cached byte instances; -127, -128 and everything beyond
		// allocate a new OtpErlangLong.
		if (n > -127 && n < 128) {
			return byteConstant((byte)n);
		} else {
			return new OtpErlangLong(n);
		}
	}

	public static OtpErlangDouble doubleErlangObject(double n) {
		// Returns shared instances for 0, -1, 1 and 2; since -0.0 == 0D, negative zero also maps
		// to zeroDouble.
		if (n == 0D) {
			return zeroDouble;
		} else if (n == -1D) {
			return minus1Double;
		} else if (n == 1D) {
			return plus1Double;
		} else if (n == 2D) {
			return plus2Double;
		} else {
			return new OtpErlangDouble(n);
		}
	}
}
