package com.norrovia.peer.media;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * A media item: a file that an owner keeps on the peer.
 */
public class MediaInfo extends ItemInfo {
}
