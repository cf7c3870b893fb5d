package net.eldaren.helperl.pattern.instance;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.pattern.CompositePattern;
import net.eldaren.helperl.pattern.MatchContext;

/**
 * A pattern which matches any OtpErlangObject iff the target object is an instance of one of the given classes. In
 * general to be used in conjunction with either {@link POr} patterns or a {@link PSet} to retrieve the matched object.
 */
public class PIsClass extends CompositePattern
{
    private final Class<?>[] classes;

    /**
     * An empty class list matches nothing, and a null target matches no class.
     */
    public PIsClass(Class<?>... classes)
    {
        this.classes = classes;
    }

    @Override
    public boolean bind(OtpErlangObject target, MatchContext context)
    {
        for (Class<?> c : classes)
        {
            if (c.isInstance(target))
            {
                return true;
            }
        }
        return false;
    }
}
