package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.pattern.Matching;
import net.eldaren.helperl.pattern.OEValueBinder;

/**
 * A pattern which matches iff all of its sub-patterns match the target, in the given order.
 */
public class PAnd extends CompositePattern
{
    private final OEValueBinder[] patterns;

    /**
     * The array is kept as given, not copied, so later changes to it alter this pattern.
     */
    public PAnd(OEValueBinder... patterns)
    {
        if (patterns.length == 0)
        {
            throw new IllegalArgumentException("zero sub-patterns for PAnd");
        }
        this.patterns = patterns;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        // Order matters: an earlier PSet binding can limit what a later sub-pattern in this PAnd
        // accepts.
        return Matching.match(target, context, patterns);
    }
}
