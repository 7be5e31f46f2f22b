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
	private ImporterService importerService = null;

	/**
	 * Obtains the importer service.
	 * @throws PeerServiceException if the service is not logged in
	 */ 
	public ClipboardCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn()){
			throw new PeerServiceException(encodedStrings[1]);
		}
	}
	
	public List getListItemsByType(PUID arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public MetaListItemInfo getListMetaItem(PUID arg0, PUID arg1)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getListMetaItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListMetaItems(PUID arg0, String arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListMetaItems(PUID arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public MetaListItemInfo updateMetaItemInList(PUID arg0,
			MetaListItemInfo arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getListItem(PUID arg0, PUID arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getListItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListItems(PUID arg0, String arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListItems(PUID arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID arg0, String arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List getListsIn(PUID arg0, PUID arg1, String arg2, long arg3,
			long arg4) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public long getNumberOfItemsInList(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void addItemsToList(PUID arg0, Collection arg1)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo addToList(PUID arg0, ItemInfo arg1) throws CatalogException {
		try {
			return importerService.addToClipboardList(arg0, arg1);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
	}

	public void removeFromList(PUID arg0, PUID arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeFromList(PUID arg0, ItemInfo arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo updateInList(PUID arg0, ItemInfo arg1)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public Collection selectListItems(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public Collection selectListItems(PUID arg0, String arg1, long arg2,
			long arg3) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public long getNumberOfItems() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getOwner(ItemInfo arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getOwner(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getReferencedItem(ItemInfo arg0, String arg1)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo getReferencedItem(PUID arg0, String arg1)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemEntity selectByPUID(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public String getItemKey() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo create(ItemInfo arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findAll(String arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findAll(String arg0, long arg1, long arg2)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByJoinQuery(String arg0, String arg1, String arg2,
			long arg3, long arg4) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByJoinQuery(String arg0, String arg1, String arg2)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByOwner(PUID arg0, String arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByOwner(PUID arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo findByPUID(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo findByPUID(String arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByQuery(String arg0, String arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByQuery(String arg0, String arg1, long arg2, long arg3)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void remove(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeAll() throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void removeAllForOwner(PUID arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo updateInfo(ItemInfo arg0) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public void setOwner(ItemInfo arg0, PUID arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public ItemInfo setOwner(PUID arg0, PUID arg1) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	private static String[] encodedStrings = {
		fromXoredChars("".toCharArray()),
		fromXoredChars("".toCharArray()),
	};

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
