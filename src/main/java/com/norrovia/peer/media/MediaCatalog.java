package com.norrovia.peer.media;

/**
 * The catalog of media items.
 */
public interface MediaCatalog {
}
