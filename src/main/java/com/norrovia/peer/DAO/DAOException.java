/*
 * Checked exception that the DAOs throw, carrying either a message or a wrapped cause.
 */
package com.norrovia.peer.DAO;

public class DAOException extends Exception {
    public DAOException(String message) {
        super(message);
    }

    public DAOException(Throwable cause) {
        super(cause);
    }
}
