/*
 * Checked exception of the importer client, carrying only a message.
 */
package com.norrovia.peerServer.client;

public class PeerServiceException extends Exception {
	public PeerServiceException(String message) {
		super(message);
	}
}
