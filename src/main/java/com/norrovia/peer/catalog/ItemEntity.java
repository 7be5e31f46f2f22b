package com.norrovia.peer.catalog;

/**
 * A catalog item as the server holds it.
 */
public interface ItemEntity {
    String getPUID();

    ItemInfo info();
}
