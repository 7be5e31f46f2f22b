package com.norrovia.peerServer.client;

/**
 * Media catalog that forwards its calls to the ImporterService.
 */
public class MediaCatalogClient {

	private ImporterService importerService = null;

	public MediaCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException("Not signed in");
	}
}
