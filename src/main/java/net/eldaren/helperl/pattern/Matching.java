/*
 * Turns loose Java arguments into value binders and applies binder arrays to Erlang terms, for
 * PList and PTuple. Strings become PSet variables, existing binders pass through, and anything
 * else becomes a PEq on its FromObject conversion.
 */
package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.conversion.FromObject;
import net.eldaren.helperl.pattern.instance.PEq;
import net.eldaren.helperl.pattern.instance.PSet;

public class Matching
{
    public static OEValueBinder[] toPatterns(Object... objects)
    {
        if (objects == null)
        {
            return null;
        }
        OEValueBinder[] vbs = new OEValueBinder[objects.length];
        for (int i = 0; i < objects.length; ++i)
        {
            vbs[i] = asPattern(objects[i]);
        }
        return vbs;
    }

    public static OEValueBinder asPattern(Object object)
    {
        OEValueBinder vb;
        // FromObject turns null into the null atom, so a null argument matches only that atom.
        if (object == null)
        {
            vb = new PEq(FromObject.asObject(object));
        }
        else if (object instanceof OEValueBinder)
        {
            vb = (OEValueBinder) object;
        }
        else if (object instanceof String)
        {
            vb = new PSet((String) object);
        }
        else
        {
            vb = new PEq(FromObject.asObject(object));
        }
        return vb;
    }

    /**
     * Every pattern sees the same target, stopping at the first failure. Bindings from earlier
     * patterns stay in the context, so callers needing a clean state roll back with a mark.
     */
    public static boolean match(OtpErlangObject target, MatchContext context, OEValueBinder[] patterns)
    {
        for (OEValueBinder pattern : patterns)
        {
            if (!pattern.bind(target, context))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs patterns and targets by index, so targets must be at least as long as patterns.
     */
    public static boolean matchAll(OtpErlangObject[] targets, MatchContext matchContext, OEValueBinder[] patterns)
    {
        for (int i = 0; i < patterns.length; ++i)
        {
            if (!patterns[i].bind(targets[i], matchContext))
            {
                return false;
            }
        }
        return true;
    }
}
