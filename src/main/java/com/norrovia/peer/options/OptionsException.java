/*
 * Checked exception of the options code, wrapping its cause.
 */
package com.norrovia.peer.options;

public class OptionsException extends Exception {
    public OptionsException(Throwable cause) {
        super(cause);
    }
}
