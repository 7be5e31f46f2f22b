/*
 * Checked exception of the stats reports that carries only a message.
 */
package com.norrovia.peer.stats.reports;

public class GueststatsException extends Exception {
    public GueststatsException(String message) {
        super(message);
    }
}
