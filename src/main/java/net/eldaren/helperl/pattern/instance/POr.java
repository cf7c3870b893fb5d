package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.pattern.OEValueBinder;

/**
 * A pattern which tries to match each of the defined sub-patterns in the given order.
 *
 * Sub-patterns can be basic patterns like {@link PEq} to match OtpErlangObject's against a static value or
 * {@link PSet} to retrieve the target object in the context or {@link CompositePattern} to combine other patterns in
 * hierarchical tree-like structure of patterns.
 */
public class POr extends CompositePattern
{
    private final OEValueBinder[] patterns;

    public POr(OEValueBinder... patterns)
    {
        if (patterns.length == 0)
        {
            throw new IllegalArgumentException("zero sub-patterns for POr");
        }
        this.patterns = patterns;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        // Taking the mark before the loop lets each failed alternative be undone, so a partial
        // binding cannot leak into the next try.
        int rollback = context.getMark();
        for (OEValueBinder pattern : patterns)
        {
            if (pattern.bind(target, context))
            {
                // The first matching alternative wins; its bindings are kept and later
                // alternatives are not tried.
                return true;
            }
            context.setMark(rollback);
        }
        return false;
    }
}
