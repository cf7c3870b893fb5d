/*
 * Checks that Code.WIP throws UnsupportedOperationException with a message that contains the text
 * passed to it.
 */
package net.eldaren.helperl.util;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CodeTest {

    @Test
    public void wipThrowsNamingWhat() {
        try {
            Code.WIP("the parser");
            fail();
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage().contains("the parser"));
        }
    }
}
