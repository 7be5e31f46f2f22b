/*
 * Catalog contract for blobs: create an item, list an owner's items in a given order, and update
 * an item's info.
 */
package com.norrovia.peer.blob;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;

import java.util.List;

public interface BlobCatalog {
    ItemInfo create(ItemInfo item) throws CatalogException;

    List findByOwner(PUID owner, String order) throws CatalogException;

    ItemInfo updateInfo(ItemInfo item) throws CatalogException;
}
