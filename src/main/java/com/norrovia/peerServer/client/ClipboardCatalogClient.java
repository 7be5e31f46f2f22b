/*
 * Adapts the ClipboardCatalog interface onto the ImporterService instance returned by
 * ImporterServiceFactory.getInstance(). The constructor fetches that service and throws
 * PeerServiceException unless it reports being logged in. Only addToList does real work: it
 * forwards the list id and item to addToClipboardList and returns the service's result. Every
 * other list, meta-item and generic catalog method throws CatalogException with the shared message
 * in encodedStrings[0]. That includes create, findByOwner and updateInfo, even though the blob
 * catalog client forwards those.
 */
package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.catalog.MetaListItemInfo;
import com.norrovia.peer.clipboard.ClipboardCatalog;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clipboard catalog that forwards addToList to the ImporterService;
 * all other operations are unsupported and throw.
 */
public class ClipboardCatalogClient implements ClipboardCatalog {

	protected Logger log = Logger.getLogger(getClass());
	/**
	 * Assigned once in the constructor; only addToList reads it, and it does not recheck login.
	 */
	private ImporterService importerService = null;

	/**
	 * Obtains the importer service.
	 * @throws PeerServiceException if the service is not logged in
	 */ 
	public ClipboardCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		// Login is verified once here; a failure aborts construction, so no instance is handed
		// out.
		if (!importerService.isLoggedIn()){
			throw new PeerServiceException(encodedStrings[1]);
		}
	}
	
	public List getListItemsByType(PUID listId, String type, long offset, long limit)
			throws CatalogException {
		// Unsupported operation: each method except addToList throws here with the same
		// encodedStrings[0] message. Callers must catch CatalogException rather than expect empty
		// results or no-ops.
		throw new CatalogException(encodedStrings[0]);
	}

	public MetaListItemInfo getListMetaItem(PUID listId, PUID listItemId)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getListMetaItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListMetaItems(PUID listId, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListMetaItems(PUID listId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public MetaListItemInfo updateMetaItemInList(PUID listId,
			MetaListItemInfo item) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getListItem(PUID listId, PUID listItemId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getListItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListItems(PUID listId, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListItems(PUID listId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID itemId, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID itemId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID itemId, PUID ownerId, String order, long offset,
			long limit) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public long getNumberOfItemsInList(PUID listId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void addItemsToList(PUID listId, Collection items)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo addToList(PUID listId, ItemInfo item) throws CatalogException {
		try {
			// Any exception from the service, checked or runtime, is caught and rethrown as
			// CatalogException with the original as its cause, without logging.
			return importerService.addToClipboardList(listId, item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}

	public void removeFromList(PUID listId, PUID itemId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeFromList(PUID listId, ItemInfo item) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo updateInList(PUID listId, ItemInfo item)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public Collection selectListItems(PUID listId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public Collection selectListItems(PUID listId, String order, long offset,
			long limit) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public long getNumberOfItems() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getOwner(ItemInfo item) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getOwner(PUID itemId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getReferencedItem(ItemInfo item, String referencedType)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getReferencedItem(PUID id, String referencedType)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemEntity selectByPUID(PUID id) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	/**
	 * Unlike addToList, creating items directly is not forwarded from this client and always
	 * throws.
	 */
	public ItemInfo create(ItemInfo item) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findAll(String owner) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findAll(String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByJoinQuery(String uuid, String uuid1, String joinTable,
			long offset, long limit) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByJoinQuery(String uuid, String uuid1, String joinTable)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByOwner(PUID owner, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByOwner(PUID owner, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo findByPUID(PUID id) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo findByPUID(String puid) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByQuery(String query, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByQuery(String query, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void remove(PUID id) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeAll() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeAllForOwner(PUID ownerId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	/**
	 * updateInfo is unsupported here as well; the only write path through this client is
	 * addToList.
	 */
	public ItemInfo updateInfo(ItemInfo item) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void setOwner(ItemInfo item, PUID ownerId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo setOwner(PUID itemId, PUID ownerId) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	/**
	 * Filled during class initialization by passing each literal through fromXoredChars. Index 0
	 * is the message for unsupported calls, and index 1 is the constructor's not-logged-in
	 * message.
	 */
	private static String[] encodedStrings = {
		fromXoredChars("".toCharArray()),
		fromXoredChars("".toCharArray()),
	};

	/**
	 * XORs each char in place with a key chosen by its position modulo 5. For a 6-char array,
	 * positions 0–4 use 76, 42, 71, 2, 23, and position 5 wraps back to 76. The argument array is
	 * overwritten, which each caller allows by passing a fresh toCharArray() copy. The resulting
	 * String is interned, so equal results share one instance.
	 */
	private static String fromXoredChars(char[] arr) {
		int n = 0;
		while (n < arr.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 23;
				break;
			}
			arr[n] = (char) (arr[n] ^ key);
			n++;
		}
		String ret = new String(arr).intern();

		return ret;

	}

}
