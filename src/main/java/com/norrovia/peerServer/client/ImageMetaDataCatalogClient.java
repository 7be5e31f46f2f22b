/*
 * Adapts the ImageMetaDataCatalog interface onto the shared ImporterService and requires a
 * logged-in service at construction. Only create reaches the service, through
 * createImageMetaDataInfo, with any exception rethrown as CatalogException. Every other method,
 * including lookup, update, removal and the getItemKey method after the static block, throws
 * CatalogException with messages[0]. messages[1] is used only when the login check fails.
 */
package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.metadata.image.ImageMetaDataCatalog;

import java.util.List;

public class ImageMetaDataCatalogClient implements ImageMetaDataCatalog {

	/**
	 * The instance shared through ImporterServiceFactory, so creation runs against whatever
	 * session the other clients also use.
	 */
	private ImporterService importerService = null;

	/**
	 * getInstance can throw PeerServiceException before the login check is reached; a failed check
	 * throws with messages[1].
	 */
	public ImageMetaDataCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException(messages[1]);
	}

	/**
	 * The ItemInfo returned by the service is passed back to the caller, and the argument is not
	 * returned in its place; runtime and checked exceptions are both wrapped.
	 */
	public ItemInfo create(ItemInfo item) throws CatalogException {
		ItemInfo result = null;
		try {
			result = this.importerService.createImageMetaDataInfo(item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	/**
	 * This method and the lookups after it, including findByKeywords and findBySubject, throw
	 * without calling the service.
	 */
	public List findAll(String owner) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findAll(String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByJoinQuery(String uuid, String uuid1, String joinTable,
			long offset, long limit) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByJoinQuery(String uuid, String uuid1, String joinTable)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByKeywords(String name, String owner)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByKeywords(String name, String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByOwner(PUID ownerId, String order) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByOwner(PUID ownerId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo findByPUID(PUID id) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo findByPUID(String puid) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByQuery(String query, String order) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByQuery(String query, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findBySubject(PUID itemId, String order)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getSubject(ItemInfo item) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getSubject(PUID itemId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Removal in any form is refused here, so metadata created through this class cannot be
	 * deleted through it.
	 */
	public void remove(PUID id) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void removeAll() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void removeAllForOwner(PUID ownerId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public long getNumberOfItems() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getOwner(ItemInfo item) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getOwner(PUID itemId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getReferencedItem(ItemInfo item, String referencedType)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getReferencedItem(PUID id, String referencedType)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemEntity selectByPUID(PUID id) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void setOwner(ItemInfo item, PUID ownerId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo setOwner(PUID itemId, PUID ownerId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Updates throw as well, so create is the only write this class passes to the service.
	 */
	public ItemInfo updateInfo(ItemInfo item) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Filled by the static block below before any instance exists, so the constructor can read
	 * messages[1].
	 */
	private static String messages[] = new String[2];
	// XOR-decodes the message strings
	static {
		String s = "";
		char firstChars[] = s.toCharArray();
		int firstLength = firstChars.length;
		for (int i = 0; firstLength > i; i++) {
			// Keys repeat by index mod 5; character 6 uses the second key.
			firstChars[i] ^= (new int[] { 72, 114, 47, 100, 27 })[i % 5];
		}
		messages[0] = (new String(firstChars)).intern();
		s = "";
		char secondChars[] = s.toCharArray();
		int secondLength = secondChars.length;
		for (int j = 0; secondLength > j; j++) {
			secondChars[j] ^= (new int[] { 72, 114, 47, 100, 27 })[j % 5];
		}
		messages[1] = (new String(secondChars)).intern();
	}

	/**
	 * Throws without calling the service, like the other methods besides create.
	 */
	public String getItemKey() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

}
