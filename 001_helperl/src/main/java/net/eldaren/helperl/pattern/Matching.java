package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

import net.eldaren.helperl.conversion.FromObject;
import net.eldaren.helperl.pattern.instance.PEq;

public class Matching {

	public static OEValueBinder[] toPatterns(Object... objects) {
		if (objects == null)return null;
		final OEValueBinder[] vbs = new OEValueBinder[objects.length];
		for (int i=0; i<objects.length; i++)
			vbs[i] = asPattern(objects[i]);
		return vbs;
	}

	public static OEValueBinder asPattern(Object object) {
		OEValueBinder vb;
		if (object == null) {
			// Null becomes an equality pattern on the null atom.
			vb = new PEq(FromObject.asObject(object));
		} else if (object instanceof OEValueBinder ) {
			// Objects that are already patterns are used as they are; any other value is converted
			// and wrapped in an equality pattern.
			vb = (OEValueBinder)object;
		} else {
			vb = new PEq(FromObject.asObject(object));
		}
		return vb;
	}

	public static boolean match(OtpErlangObject target, MatchContext context, OEValueBinder[] patterns) {
		// Every pattern is applied to the same target, sharing one context, and the first failure
		// stops the loop.
		for(OEValueBinder pattern : patterns)
			if (!pattern.bind(target, context))
				return false;
		return true;
	}

	public static boolean matchAll(OtpErlangObject[] targets, MatchContext matchContext, OEValueBinder[] patterns) {
		// Pairs patterns with targets by index, so targets must be at least as long as patterns;
		// extra targets are ignored.
		for(int i=0; i<patterns.length; i++)
			if (!patterns[i].bind(targets[i], matchContext))
				return false;
		return true;
	}

}
