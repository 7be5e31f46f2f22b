/*
 * Options source that forwards systemOptions to the shared ImporterService. It can be built only
 * while that service holds a session, and any failure of the call becomes an OptionsException.
 */
package com.norrovia.peerServer.client;

import com.norrovia.peer.options.Options;
import com.norrovia.peer.options.OptionsException;

import java.util.Map;

/**
 * The peer's options, read through the ImporterService.
 */
public class OptionsClient implements Options {

	private ImporterService importerService = null;

	public OptionsClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException("Not signed in");
	}

	public Map systemOptions(String name) throws OptionsException {
		try {
			return importerService.systemOptions(name);
		} catch (Exception e) {
			throw new OptionsException(e);
		}
	}
}
