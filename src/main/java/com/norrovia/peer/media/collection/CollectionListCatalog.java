/*
 * Catalog contract for albums: create one, list an owner's albums in a given order, add a media
 * item to an album by id, and count the items in it.
 */
package com.norrovia.peer.media.collection;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;

import java.util.List;

/**
 * The albums: lists of media items.
 */
public interface CollectionListCatalog {
    ItemInfo create(ItemInfo item) throws CatalogException;

    List findByOwner(PUID owner, String order) throws CatalogException;

    ItemInfo addToList(PUID listId, ItemInfo item) throws CatalogException;

    long getNumberOfItemsInList(PUID listId) throws CatalogException;
}
