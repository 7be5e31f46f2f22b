package com.norrovia.peer.blob;

import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;

import java.sql.Timestamp;

/**
 * A named serialized object that an owner keeps on the server for a target.
 */
public class BlobInfo extends ItemInfo {
    public Object getBlob() {
        return get("blob");
    }

    public void setBlob(Object blob) {
        put("blob", blob);
    }

    public void setTargetPUID(PUID target) {
        put("targetPUID", target);
    }

    public void setCreated(Timestamp created) {
        put("created", created);
    }
}
