package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;

/**
 * A pattern which binds the target to a key in the binding context. Fails if the key is already bound to a different
 * value.
 */
public class PSet extends CompositePattern
{
    final String key;

    /**
     * The key is normalized only at bind time, so an empty key throws when matching, not here.
     */
    public PSet(String key)
    {
        this.key = key;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        // Fails when the key is already bound to a different value, which enforces a repeated
        // variable.
        return context.bind(key, target);
    }
}
