/*
 * Adapts the CollectionListCatalog interface onto the ImporterService shared through
 * ImporterServiceFactory. An instance can only be built while that service reports a login. Six
 * catalog methods hand their arguments to the service and wrap any failure in CatalogException:
 * create, addToList, findByOwner(PUID, String), findByPUID(PUID), getNumberOfItemsInList and
 * updateInfo. The other catalog methods throw CatalogException carrying messages[0]. The static
 * messages array is filled once, when the class initializes, and every instance reads it.
 */
package com.norrovia.peerServer.client;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.catalog.MetaListItemInfo;
import com.norrovia.peer.invite.InviteeListInfo;
import com.norrovia.peer.invite.InviterException;
import com.norrovia.peer.media.collection.CollectionListCatalog;
import com.norrovia.peer.subscribe.PublisherException;
import com.norrovia.peer.subscribe.SubscriptionListItemInfo;
import com.norrovia.peer.user.UserInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CollectionListCatalogClient implements CollectionListCatalog {

	/**
	 * Holds the object returned by ImporterServiceFactory.getInstance, which caches a single
	 * ImporterService, so every client built in the process talks to the same service and sees the
	 * same login state.
	 */
	private ImporterService importerService = null;
	
	/**
	 * getInstance can itself throw PeerServiceException; otherwise the login is checked here only,
	 * once, and not again before each forwarded call.
	 */
	public CollectionListCatalogClient() throws PeerServiceException {
		// Must run before the isLoggedIn check, since the check is made on the service obtained
		// here.
		importerService = ImporterServiceFactory.getInstance();
		if (!importerService.isLoggedIn())
			throw new PeerServiceException(messages[1]);		
	}

	/**
	 * Throws without calling the service, so a caller with several items has to use addToList once
	 * per item.
	 */
	public void addItemsToList(PUID listId, Collection items)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Returns the service's result as is; catching Exception means checked and runtime failures
	 * from the service both reach the caller as CatalogException.
	 */
	public ItemInfo addToList(PUID listId, ItemInfo item)
			throws CatalogException {
		ItemInfo result = null;
		try {
			result = this.importerService.addToCollectionList(listId, item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	/**
	 * The item is passed to createCollectionListInfo unchanged, and the returned ItemInfo is what
	 * the caller should keep, not the argument.
	 */
	public ItemInfo create(ItemInfo item) throws CatalogException {
		ItemInfo result = null;
		try {
			result = this.importerService.createCollectionListInfo(item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	/**
	 * This and the query, lookup and list-item methods down to getListsIn do not touch the
	 * service; each throws CatalogException with messages[0] whatever its arguments.
	 */
	public List findAll(String owner) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findAll(String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findAllPublic(String owner) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByContentType(String name, String owner)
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

	public List findByName(String name, String owner) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List findByName(String name, String owner, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo findByNameAndOwner(String name, PUID ownerId)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Only this overload reaches the service, with ownerId and order passed through unchanged; the
	 * paged overload below throws, so any paging has to be done by the caller on the returned
	 * list.
	 */
	public List findByOwner(PUID ownerId, String order) throws CatalogException {
		List result = null;
		try {
			result = this.importerService.findCollectionByOwner(ownerId, order);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	/**
	 * Throws without calling the service, whatever the offset and limit.
	 */
	public List findByOwner(PUID ownerId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Lookups by PUID object reach the service; the String overload below throws, so a caller
	 * holding only a string id cannot use this class to find the list.
	 */
	public ItemInfo findByPUID(PUID id) throws CatalogException {
		ItemInfo result = null;
		try {
			result = this.importerService.findCollectionListByPUID(id);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	/**
	 * Throws without calling the service.
	 */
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

	public ItemInfo getListItem(PUID listId, PUID listItemId)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public String getListItemKey() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListItems(PUID listId, String order) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListItems(PUID listId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListItemsInOrder(PUID listId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListItemsInOrder(PUID listId, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public MetaListItemInfo getListMetaItem(PUID listId, PUID listItemId)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public String getListMetaItemKey() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListMetaItems(PUID listId, String order) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListMetaItems(PUID listId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListsIn(PUID itemId, String order) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListsIn(PUID itemId, String order, long offset, long limit)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public List getListsIn(PUID itemId, PUID ownerId, String order, long offset,
			long limit) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getMedia(ItemInfo item) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo getMedia(PUID mediaId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * Counting the whole catalog throws; only the per-list count below is forwarded.
	 */
	public long getNumberOfItems() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * The count is returned straight from inside the try, so any exception thrown while it is
	 * fetched is rethrown as CatalogException instead of yielding a value.
	 */
	public long getNumberOfItemsInList(PUID listId) throws CatalogException {
		try {
			return this.importerService.getNumberOfItemsInCollectionList(listId);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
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

	/**
	 * This remove and the remove, reorder, owner and select methods after it throw
	 * CatalogException with messages[0] and change nothing.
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

	public void removeFromList(PUID listId, ItemInfo item) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void removeFromList(PUID listId, PUID itemId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void resetOrder(PUID listId, PUID[] itemIds) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemEntity selectByPUID(PUID id) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public String getItemKey() throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public Collection selectListItems(PUID listId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public Collection selectListItems(PUID listId, String order, long offset,
			long limit) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public MetaListItemInfo updateMetaItemInList(PUID listId, MetaListItemInfo item)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo updateInList(PUID listId, ItemInfo item)
			throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	/**
	 * The only update that reaches the service; updateInList and updateMetaItemInList throw, so
	 * list entries cannot be edited through this class.
	 */
	public ItemInfo updateInfo(ItemInfo item) throws CatalogException {
		ItemInfo result = null;
		try {
			result = this.importerService.updateCollectionListInfo(item);
		} catch (Exception e) {
			throw new CatalogException(e);
		}
		return result;
	}

	public void setOwner(ItemInfo item, PUID ownerId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public ItemInfo setOwner(PUID itemId, PUID ownerId) throws CatalogException {
		throw new CatalogException(messages[0]);
	}

	public void invite(ItemInfo item, Collection users, String message, String target) 
		throws InviterException
	{
	}
	
	public void invite(ItemInfo item, UserInfo user, String message, String target) 
		throws InviterException
	{
	}
	
	public void invite(ItemInfo item, String email, String message, String target) 
		throws InviterException
	{
	}
	
	public InviteeListInfo getInviteeList(ItemInfo item)
		throws InviterException
	{
		return null;
	}
	
	public List getInviteeListItems(ItemInfo item, String order)
		throws InviterException
	{
		return null;
	}
	
	public List getInviteeListItems(InviteeListInfo inviteeList, String order)
		throws InviterException
	{
		return null;
	}
	
	public void uninvite(ItemInfo item, UserInfo inviteeUser) 
		throws InviterException
	{
	}
	
	public void uninvite(InviteeListInfo inviteeList, UserInfo inviteeUser) 
		throws InviterException
	{
	}
	
	public List findSubscribersByEventSubscription(ItemInfo subject, String mimeType, String expression) throws PublisherException,
			ClassNotFoundException {
		return null;
	}

	public List findSubscribersByEventSubscription(PUID subjectID, String mimeType, String expression) throws PublisherException,
			ClassNotFoundException {
		return null;
	}

	public List findSubscribersByTarget(ItemInfo subscribeTarget, String expression)throws PublisherException {
		return null;
	}

	public List findSubscribersByTarget(PUID subscribeTargetID, String expression) throws PublisherException {
		return null;
	}

	public SubscriptionListItemInfo findSubscription(ItemInfo target, ItemInfo subscriber) throws PublisherException {
		return null;
	}

	public List findSubscriptionsBySubscriber(ItemInfo subscriber, String expression) throws PublisherException {
		return null;
	}

	public void subscribe(ItemInfo subject, ItemInfo subscriber)throws PublisherException {
		
	}

	public void subscribe(ItemInfo subject, ItemInfo subscriber, Set eventTypes, Class notifierClass) throws PublisherException {
		
	}

	public void unsubscribe(ItemInfo subject, ItemInfo subscriber) throws PublisherException {
		
	}

	public void updateSubscription(ItemInfo subscriber, ItemInfo subject, Set eventTypes, Class notifierClass) throws PublisherException {
		
	}

	private static String messages[] = new String[2];
	// XOR-decodes the message strings
	static {
		String s = "";
		// Each character is XORed with the key entry at its index mod 5, so the five keys repeat:
		// index 0 uses the first key, index 5 the first again, index 7 the third.
		char firstChars[] = s.toCharArray();
		int firstLength = firstChars.length;
		for (int i = 0; firstLength > i; i++) {
			firstChars[i] ^= (new int[] { 73, 125, 109, 100, 85 })[i % 5];
		}
		// intern makes this entry the same String object as any equal literal, so comparisons by
		// reference also hold.
		messages[0] = (new String(firstChars)).intern();
		s = "";
		// Same steps and same five keys as the first entry, over a separate array.
		char secondChars[] = s.toCharArray();
		int secondLength = secondChars.length;
		for (int j = 0; secondLength > j; j++) {
			secondChars[j] ^= (new int[] { 73, 125, 109, 100, 85 })[j % 5];
		}
		messages[1] = (new String(secondChars)).intern();
	}	
	
}
