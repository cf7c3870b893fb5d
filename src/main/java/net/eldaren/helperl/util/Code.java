/*
 * Helper whose generic WIP method always throws UnsupportedOperationException with the given text.
 */
package net.eldaren.helperl.util;

public class Code {
    public static <T> T WIP(String what) {
        throw new UnsupportedOperationException("WIP: " + what);
    }

}
