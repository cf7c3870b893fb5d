package net.eldaren.helperl;

/**
 * Thrown when a Java value or an Erlang term cannot be converted to the type asked for.
 */
public class OEConversionException extends RuntimeException {

    /**
     * Unchecked, so the conversion methods throw it without declaring it.
     */
    public OEConversionException(String message) {
        super(message);
    }
}
