/*
 * User catalog backed by the shared ImporterService. Owner and username lookups become remote
 * calls, and any exception from them is wrapped in a CatalogException.
 */
package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.user.UserCatalog;
import com.norrovia.peer.user.UserInfo;

/**
 * User catalog that forwards its lookups to the ImporterService.
 */
public class UserCatalogClient implements UserCatalog {

	private ImporterService importerService = null;

	/**
	 * Construction fails unless the service is already signed in.
	 */
	public UserCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException("Not signed in");
	}

	public UserInfo findPeerOwner() throws CatalogException {
		try {
			return importerService.findPeerOwner();
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}

	public UserInfo findByUsername(String username) throws CatalogException {
		try {
			return importerService.findUserByUsername(username);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}

	/**
	 * The service offers no call for the peer name or PUID, so this method and getPeerPUID always
	 * throw.
	 */
	public String getPeerName() throws CatalogException {
		throw new CatalogException("Not supported by the importer service");
	}

	public PUID getPeerPUID() throws CatalogException {
		throw new CatalogException("Not supported by the importer service");
	}
}
