package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;

/**
 * A pattern which matches an OtpErlangObject equal to a given value, no bindings.
 */
public class PEq extends CompositePattern
{
    /**
     * A null value makes bind succeed only through equals on the target.
     */
    final OtpErlangObject value;

    public PEq(OtpErlangObject value)
    {
        this.value = value;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        // Throws NullPointerException for a null target.
        return target.equals(value);
    }
}
