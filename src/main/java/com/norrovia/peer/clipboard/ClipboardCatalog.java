/*
 * Catalog contract for clipboards: adds an item to the list with the given id.
 */
package com.norrovia.peer.clipboard;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;

public interface ClipboardCatalog {
    ItemInfo addToList(PUID listId, ItemInfo item) throws CatalogException;
}
