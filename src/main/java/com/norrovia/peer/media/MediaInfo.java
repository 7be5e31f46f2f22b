package com.norrovia.peer.media;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * A media item: a file that an owner keeps on the peer.
 */
public class MediaInfo extends ItemInfo {
    public String getContentType() {
        return (String) get("contentType");
    }

    public void setContentType(String contentType) {
        put("contentType", contentType);
    }

    public String getFileName() {
        return (String) get("fileName");
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }

    public long getSize() {
        return ((Long) get("size")).longValue();
    }

    public void setSize(long size) {
        put("size", Long.valueOf(size));
    }
}
