package net.eldaren.helperl.util;

import java.util.Collection;

/**
 * Null-tolerant helpers for strings and collections.
 */
public class DataUtils {
    /**
     * Null stays null.
     */
    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * A whitespace-only string is not empty here; trim it first, as ESimpleService does.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Null stays null, which eList and eTuple read as empty.
     */
    public static Object[] toArray(Collection<?> value) {
        return value == null ? null : value.toArray();
    }

}
