package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

/**
 * An interface to be implemented by patterns and matching functions.
 */
public interface OEValueBinder
{
    /**
     * Tries to bind the given target object. If the bind is not possible, the method returns false, else the method
     * returns true.
     *
     * @param target  the object to bind to
     * @param context the context to which the binding is performed
     * @return true iff the binding is successful
     */
    boolean bind(OtpErlangObject target, MatchContext context);
}
