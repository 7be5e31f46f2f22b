/*
 * Checked exception with no fields and only its no-argument constructor.
 */
package com.norrovia.peer.subscribe;

public class PublisherException extends Exception {
}
