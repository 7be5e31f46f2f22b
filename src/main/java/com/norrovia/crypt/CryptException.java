/*
 * Checked exception that wraps whatever cipher, digest or decoding failure Crypt meets.
 */
package com.norrovia.crypt;

public class CryptException extends Exception {
    public CryptException(Throwable cause) {
        super(cause);
    }
}
