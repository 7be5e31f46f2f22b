package com.norrovia.peer.catalog;

/**
 * An entry of a list, with the metadata that the list keeps about it.
 */
public class MetaListItemInfo extends ItemInfo {
}
