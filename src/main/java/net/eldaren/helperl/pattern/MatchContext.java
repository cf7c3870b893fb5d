/*
 * Collects the variable bindings made while a pattern tree matches one Erlang term, as an ordered
 * stack of key/value pairs. Patterns record values through bind. POr takes getMark before each
 * alternative and passes it to setMark to drop what a failed branch bound. After a successful
 * match, OEPattern reads the result through getBindingMap.
 */
package net.eldaren.helperl.pattern;

import com.ericsson.otp.erlang.OtpErlangObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import net.eldaren.helperl.util.DataUtils;
import net.eldaren.helperl.util.Pair;

public class MatchContext
{
    private final Stack<Pair<String, OtpErlangObject>> bindings = new Stack<>();

    /**
     * A mark is the binding count, usable as a rollback point while nothing below it is removed.
     */
    public int getMark()
    {
        return bindings.size();
    }

    public void setMark(int mark)
    {
        // Only shrinking is allowed, since growing with setSize would leave null pairs that the
        // lookups would dereference.
        if (bindings.size() < mark)
        {
            throw new IllegalStateException("mark out of depth");
        }
        if (mark < bindings.size())
        {
            for (int i = mark; i < bindings.size(); ++i)
            {
                bindings.set(i, null);
            }
        }
        bindings.setSize(mark);
    }

    public boolean hasKey(String key)
    {
        key = normalizeKey(key);
        for (Pair<String, OtpErlangObject> pair : bindings)
        {
            if (pair.getA().equals(key))
            {
                return true;
            }
        }
        return false;
    }

    public OtpErlangObject getBinding(String key)
    {
        key = normalizeKey(key);
        for (Pair<String, OtpErlangObject> pair : bindings)
        {
            if (pair.getA().equals(key))
            {
                return pair.getB();
            }
        }
        return null;
    }

    /**
     * A new key is pushed and succeeds. A key already bound succeeds only on an equal value, which
     * is how a variable used twice in one pattern forces equal terms.
     */
    public boolean bind(String key, OtpErlangObject value)
    {
        key = normalizeKey(key);
        if (value == null)
        {
            throw new IllegalArgumentException("null binding value");
        }
        OtpErlangObject binding = getBinding(key);
        if (binding == null)
        {
            bindings.add(new Pair<String, OtpErlangObject>(key, value));
            return true;
        }
        return binding.equals(value);
    }

    /**
     * bind never pushes a key already present, so each key occurs once and no entry is
     * overwritten.
     */
    public Map<String, OtpErlangObject> getBindingMap()
    {
        Map<String, OtpErlangObject> map = new HashMap<>();
        for (Pair<String, OtpErlangObject> pair : bindings)
        {
            map.put(pair.getA(), pair.getB());
        }
        return map;
    }

    /**
     * Keys are trimmed, so " x " and "x" name one variable; a key DataUtils.isEmpty rejects after
     * trimming raises IllegalArgumentException.
     */
    private String normalizeKey(String key)
    {
        key = DataUtils.trim(key);
        if (DataUtils.isEmpty(key))
        {
            throw new IllegalArgumentException("empty key for match");
        }
        return key;
    }
}
