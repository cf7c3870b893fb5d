package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

import java.util.Collections;
import java.util.Map;

/** base for patterns that match a target and collect the bound values */
public abstract class CompositePattern implements OEValueBinder {

	/**
	 * returns true if the pattern matches the target. doesn't capture values.
	 *
	 * @param target target object
	 *
	 * @return returns true if the pattern matches the target. doesn't capture values.
	 */
	public boolean matches(OtpErlangObject target) {
		// A null target counts as a match, because match returns an empty map for it.
		return match(target) != null;
	}

	/**
	 * match the pattern. returns an empty object map if no variables are bound but things match. returns {@code null} if not matched.
	 *
	 * @param target target object to be matched
	 *
	 * @return binded values. empty map if nothing is bound or the target is {@code null}. {@code null} if not matched.
	 */
	public Map<String, OtpErlangObject> match(OtpErlangObject target) {
		if (target == null)
			return Collections.emptyMap();

		// A fresh context per call keeps bindings from one match out of the next.
		final MatchContext context = new MatchContext();
		final boolean matched = bind(target, context);
		if (matched) {
			// A successful match with no variables bound yields an empty map, not null, so callers
			// must test for null to detect failure.
			return context.getBindingMap();
		} else {
			return null;
		}
	}
}
