/*
 * Matches an Erlang list with exactly as many elements as patterns, each element against the
 * pattern at its index. Arguments pass through Matching.asPattern, so strings bind variables and
 * other values must be equal.
 */
package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangList;
import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.pattern.Matching;
import net.eldaren.helperl.pattern.OEValueBinder;

public class PList extends CompositePattern
{
    private final OEValueBinder[] patterns;

    public PList(Object... patterns)
    {
        this.patterns = Matching.toPatterns(patterns);
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        if (!(target instanceof OtpErlangList))
        {
            return false;
        }
        OtpErlangList list = (OtpErlangList) target;
        // The length check runs first, so matchAll never reads past the element array.
        return list.arity() == patterns.length && Matching.matchAll(list.elements(), context, patterns);
    }
}
