/*
 * Wraps a MediaDataBean and turns it on demand into a MediaInfo, parsing the identifier columns
 * into PUID values. The bean is fixed at construction, while the server context can be replaced.
 */
package com.norrovia.peer.media;

import com.bririra.identity.PUID;
import com.norrovia.peer.DAO.databean.MediaDataBean;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.util.NewServerContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A media row as the server holds it.
 */
public class MediaEntity implements ItemEntity {
    private final MediaDataBean bean;
    private NewServerContext context;

    public MediaEntity(MediaDataBean bean, NewServerContext context) {
        this.bean = bean;
        this.context = context;
    }

    public void setContext(NewServerContext context) {
        this.context = context;
    }

    public String getPUID() {
        return bean.getPuid();
    }

    /**
     * Builds a new MediaInfo on each call, so edits to the result never reach the bean; the
     * remaining columns go in through putPropertyMap under their own keys.
     */
    public ItemInfo info() {
        MediaInfo info = new MediaInfo();
        info.setPUID(puid(bean.getPuid()));
        info.setOwnerPUID(puid(bean.getOwnerpuid()));
        info.setName(bean.getName());
        Map map = new HashMap();
        map.put("uploadsessionPUID", puid(bean.getUploadsessionpuid()));
        map.put("assetid", bean.getAssetid());
        map.put("contenttype", bean.getContenttype());
        map.put("contentsubtype", bean.getContentsubtype());
        map.put("contentid", bean.getContentid());
        info.putPropertyMap(map);
        return info;
    }

    /**
     * Null columns stay null rather than reaching PUID.valueOf.
     */
    private static PUID puid(String id) {
        return id == null ? null : PUID.valueOf(id);
    }
}
