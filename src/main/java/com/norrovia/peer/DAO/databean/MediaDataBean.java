/*
 * Holds one media row as plain strings, one field per selected column. MediaDAOimpl fills a fresh
 * bean for each result row in the column order of its select, and MediaEntity turns the bean into
 * a MediaInfo, parsing the identifier fields into PUID values.
 */
package com.norrovia.peer.DAO.databean;

import com.norrovia.peer.DAO.databean.interfaces.ItemDataBeanInterface;

/**
 * A row of the media table.
 */
public class MediaDataBean implements ItemDataBeanInterface {
    /**
     * Identifier columns stay as text here; a null column stays null and MediaEntity maps it to a
     * null PUID.
     */
    private String puid;
    private String ownerpuid;
    private String uploadsessionpuid;
    private String name;
    private String assetid;
    private String contenttype;
    /**
     * Content type and subtype are matched together by findByContenttype.
     */
    private String contentsubtype;
    private String contentid;

    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public String getOwnerpuid() { return ownerpuid; }
    public void setOwnerpuid(String ownerpuid) { this.ownerpuid = ownerpuid; }
    public String getUploadsessionpuid() { return uploadsessionpuid; }
    public void setUploadsessionpuid(String uploadsessionpuid) { this.uploadsessionpuid = uploadsessionpuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAssetid() { return assetid; }
    public void setAssetid(String assetid) { this.assetid = assetid; }
    public String getContenttype() { return contenttype; }
    public void setContenttype(String contenttype) { this.contenttype = contenttype; }
    public String getContentsubtype() { return contentsubtype; }
    public void setContentsubtype(String contentsubtype) { this.contentsubtype = contentsubtype; }
    public String getContentid() { return contentid; }
    public void setContentid(String contentid) { this.contentid = contentid; }
}
