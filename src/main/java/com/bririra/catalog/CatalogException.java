/*
 * Checked exception for catalog failures, built from either a message or a wrapped cause.
 */
package com.bririra.catalog;

public class CatalogException extends Exception {
    public CatalogException(String message) {
        super(message);
    }

    public CatalogException(Throwable cause) {
        super(cause);
    }
}
