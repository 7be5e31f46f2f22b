package com.norrovia.peer.media.collection;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * An album: a named list of media items that its owner keeps.
 */
public class CollectionListInfo extends ItemInfo {
}
