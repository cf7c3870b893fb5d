/*
 * Matches an Erlang tuple of exactly as many elements as patterns, element by element in order.
 * Arguments pass through Matching.asPattern, so strings bind variables and other values must be
 * equal.
 */
package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangTuple;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.pattern.Matching;
import net.eldaren.helperl.pattern.OEValueBinder;

public class PTuple extends CompositePattern
{
    private final OEValueBinder[] patterns;

    public PTuple(Object... patterns)
    {
        this.patterns = Matching.toPatterns(patterns);
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        if (!(target instanceof OtpErlangTuple))
        {
            return false;
        }
        OtpErlangTuple tuple = (OtpErlangTuple) target;
        // The arity check runs first, so matchAll never reads past the element array.
        return tuple.arity() == patterns.length && Matching.matchAll(tuple.elements(), context, patterns);
    }
}
