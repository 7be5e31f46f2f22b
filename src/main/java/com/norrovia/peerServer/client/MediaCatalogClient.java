package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.media.MediaCatalog;

/**
 * Media catalog that forwards its calls to the ImporterService: a media item
 * is created, then its file is sent in parts.
 */
public class MediaCatalogClient implements MediaCatalog {

	private ImporterService importerService = null;

	public MediaCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException("Not signed in");
	}

	public ItemInfo create(ItemInfo item) throws CatalogException {
		try {
			return importerService.createMediaInfo(item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}

	public void appendContent(PUID mediaId, byte[] content) throws CatalogException {
		try {
			importerService.appendMediaContent(mediaId, content);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}
}
