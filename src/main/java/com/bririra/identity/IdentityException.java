package com.bririra.identity;

public class IdentityException extends Exception {
    public IdentityException(String message) {
        super(message);
    }

    public IdentityException(Throwable cause) {
        super(cause);
    }
}
