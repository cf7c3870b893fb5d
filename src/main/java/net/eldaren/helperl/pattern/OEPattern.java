package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

import java.util.Collections;
import java.util.Map;

/**
 * An abstract pattern which combines the erlang pattern matching style features and a provision of other more java
 * oriented API.
 */
public abstract class OEPattern
{
    /**
     * Returns true iff the given erlang object matches the pattern.
     *
     * @param target the object to match; null matches with no bindings
     * @return true iff the object matches the pattern
     */
    public boolean matches(OtpErlangObject target)
    {
        // A failed match returns null, while a null target returns an empty map, so null counts as
        // matching.
        return match(target) != null;
    }

    public Map<String, OtpErlangObject> match(OtpErlangObject target)
    {
        if (target == null)
        {
            return Collections.emptyMap();
        }
        MatchContext context = new MatchContext();
        // The cast assumes every subclass implements OEValueBinder, as CompositePattern does;
        // otherwise it throws ClassCastException.
        boolean matched = ((OEValueBinder) this).bind(target, context);
        if (matched)
        {
            return context.getBindingMap();
        }
        return null;
    }
}
