package com.norrovia.peer.media;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * A media item: a file that an owner keeps on the peer.
 */
public class MediaInfo extends ItemInfo {
    public void setContentType(String contentType) {
        put("contentType", contentType);
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }

    public void setSize(long size) {
        put("size", Long.valueOf(size));
    }
}
