/*
 * Adapts the BlobCatalog interface onto the ImporterService instance returned by
 * ImporterServiceFactory.getInstance(). The constructor fetches that service and throws unless it
 * reports being logged in. After that, create, the two-argument findByOwner and updateInfo pass
 * their arguments straight to createBlobInfo, findBlobByOwner and updateBlobInfo and return the
 * service's result. Every other catalog method, the paged findByOwner among them, throws
 * CatalogException with the shared message in encodedStrings[0]. Any exception from the service is
 * wrapped in CatalogException, so callers see only the catalog's checked exception type.
 */
package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.blob.BlobCatalog;
import com.norrovia.peer.blob.BlobInfo;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Blob catalog that forwards create, findByOwner and updateInfo to the
 * ImporterService; all other operations are unsupported and throw.
 */
public class BlobCatalogClient implements BlobCatalog {

	protected Logger log = Logger.getLogger(getClass());
	/**
	 * Assigned once in the constructor and never replaced; login is checked only at construction,
	 * and the forwarding methods do not check it again.
	 */
	private ImporterService importerService = null;

	/**
	 * Obtains the importer service.
	 * @throws PeerServiceException if the service is not logged in
	 */ 
	public BlobCatalogClient() throws PeerServiceException {
		importerService = ImporterServiceFactory.getInstance();
		// If this check fails the constructor throws, so the caller never receives an instance
		// whose service was logged out when it was built.
		if (!importerService.isLoggedIn()){
			throw new PeerServiceException(encodedStrings[1]);
		}
	}
	
	public BlobInfo findByNameAndOwner(String name, PUID ownerId)
			throws CatalogException {
		// Unsupported operation: each method that does not forward to importerService throws here
		// with the same message. Callers must stick to create, findByOwner(owner, order) and
		// updateInfo.
		throw new CatalogException(encodedStrings[0]);
	}

	public BlobInfo findByNameAndTarget(String name, PUID targetId)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByName(String name, String owner) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByName(String name, String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByTarget(PUID targetId, String order) throws CatalogException {
		throw new CatalogException(encodedStrings[0]);
	}

	public List findByTarget(PUID targetId, String order, long offset, long limit)
			throws CatalogException {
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

	public ItemInfo create(ItemInfo item) throws CatalogException {
		try {
			return importerService.createBlobInfo(item);
		} catch (Exception e) {
			// Only create logs the failure (at info level) before wrapping it; findByOwner and
			// updateInfo wrap without logging.
			log.info(e);
			throw new CatalogException(e);
		}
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
		try {
			// Only this two-argument overload is forwarded; the offset/limit overload below throws
			// as unsupported.
			return importerService.findBlobByOwner(owner, order);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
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

	public ItemInfo updateInfo(ItemInfo item) throws CatalogException {
		try {
			return importerService.updateBlobInfo(item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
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
	 * XORs each char in place with a key chosen by its position modulo 5. For a 7-char array,
	 * positions 0–4 use 100, 29, 83, 114, 41, and positions 5 and 6 wrap back to 100 and 29.
	 * Mutating the argument works here because each caller passes a fresh toCharArray() copy. The
	 * result is interned, so equal strings share one instance.
	 */
	private static String fromXoredChars(char[] arr) {
		int n = 0;
		while (n < arr.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 41;
				break;
			}
			arr[n] = (char) (arr[n] ^ key);
			n++;
		}
		String ret = new String(arr).intern();

		return ret;

	}

}
