package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;
import net.eldaren.helperl.util.DataUtils;

/**
 * An auxiliary variable predicate pattern. The pattern takes a field in the user defined context and checks if the
 * associated value conforms to the given pattern.
 */
public class PVarPredicate extends CompositePattern
{
    private final CompositePattern pred;
    private final String var;

    public PVarPredicate(CompositePattern pred, String var)
    {
        this.pred = pred;
        var = DataUtils.trim(var);
        if (DataUtils.isEmpty(var))
        {
            throw new IllegalArgumentException("empty variable name");
        }
        this.var = var;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        // An unbound variable fails, and pred is matched in a fresh context, so its bindings are
        // not added to this one.
        return context.hasKey(var) && pred.matches(context.getBinding(var));
    }
}
