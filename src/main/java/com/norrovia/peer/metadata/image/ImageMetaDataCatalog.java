/*
 * Catalog contract for image metadata: creates one metadata item.
 */
package com.norrovia.peer.metadata.image;

import com.bririra.catalog.CatalogException;
import com.norrovia.peer.catalog.ItemInfo;

public interface ImageMetaDataCatalog {
    ItemInfo create(ItemInfo item) throws CatalogException;
}
