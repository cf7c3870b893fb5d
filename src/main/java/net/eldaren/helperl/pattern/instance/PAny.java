package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;

/**
 * A pattern which matches any OtpErlangObject. In general to be used in conjunction with either {@link POr} patterns or
 * a {@link PSet} to retrieve the matched object.
 */
public class PAny extends CompositePattern
{
    /**
     * Accepts every target, including null, and binds nothing.
     */
    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        return true;
    }
}
