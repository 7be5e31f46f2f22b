/*
 * Adapts the IdFactory interface onto the shared ImporterService, requiring a logged-in service at
 * construction. Only createPUID reaches the service, and any exception it throws is rethrown as
 * IdentityException; every other id method throws IdentityException with messages[1]. Unlike the
 * catalog clients here, index 0 is the login failure text and index 1 the rejection text.
 */
package com.norrovia.peerServer.client;

import com.bririra.identity.IdentityException;
import com.bririra.identity.PUID;
import com.norrovia.peer.identity.IdFactory;

public class IdFactoryClient implements IdFactory {

	/**
	 * The shared instance from ImporterServiceFactory, so it carries the same login state as the
	 * other clients.
	 */
	private ImporterService importerService = null;
	
	public IdFactoryClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException(messages[0]);
	}
	
	/**
	 * This and the other id methods except createPUID throw without calling the service, whatever
	 * the arguments.
	 */
	public Long getNextAssetId() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public Long getNextId(String name) throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public PUID getPeerOwnerPUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public String createGUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public PUID createLocalPUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	/**
	 * The PUID comes from the service, not from local generation; a failure there surfaces as
	 * IdentityException, never as a null result.
	 */
	public PUID createPUID() throws IdentityException {
		PUID result = null;
		try {
			result = this.importerService.createPUID();
		} catch (Exception e) {
			throw new IdentityException(e);
		}
		return result;
	}

	public PUID createPeerPUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public PUID createUploadPUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public PUID createUserPUID() throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	public PUID makeGlobalPUID(PUID localPuid, PUID peerPuid) throws IdentityException {
		throw new IdentityException(messages[1]);
	}

	private static String messages[] = new String[2];

	// XOR-decodes the message strings
	static {
		String s = "";
		char firstChars[] = s.toCharArray();
		int firstLength = firstChars.length;
		for (int i = 0; firstLength > i; i++) {
			// Keys cycle by index mod 5, so character 5 reuses the first key.
			firstChars[i] ^= (new int[] { 48, 33, 85, 9, 80 })[i % 5];
		}

		// intern shares one String object per distinct message text.
		messages[0] = (new String(firstChars)).intern();
		s = "";
		char secondChars[] = s.toCharArray();
		int secondLength = secondChars.length;
		for (int j = 0; secondLength > j; j++) {
			secondChars[j] ^= (new int[] { 48, 33, 85, 9, 80 })[j % 5];
		}

		messages[1] = (new String(secondChars)).intern();
	}
}
