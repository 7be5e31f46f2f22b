package com.norrovia.peer.metadata.image;

import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of a picture, by name, and the media item it describes.
 */
public class ImageMetaDataInfo extends ItemInfo {
    public void setSubjectPUID(PUID subject) {
        put("subjectPUID", subject);
    }

    public void setMetadata(Map metadata) {
        put("metadata", new HashMap(metadata));
    }
}
