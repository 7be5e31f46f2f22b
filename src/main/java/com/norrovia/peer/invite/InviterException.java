/*
 * Checked exception of the invite code, carrying no message or cause.
 */
package com.norrovia.peer.invite;

public class InviterException extends Exception {
}
