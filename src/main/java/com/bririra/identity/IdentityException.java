/*
 * Checked exception for identity failures; it carries a message, a cause or both, and passes them
 * to Exception unchanged.
 */
package com.bririra.identity;

public class IdentityException extends Exception {
    public IdentityException(String message) {
        super(message);
    }

    public IdentityException(String message, Throwable cause) {
        super(message, cause);
    }

    public IdentityException(Throwable cause) {
        super(cause);
    }
}
