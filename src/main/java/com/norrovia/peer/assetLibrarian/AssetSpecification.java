package com.norrovia.peer.assetLibrarian;

/**
 * Names one rendition of an asset: its id, size, style and mime type.
 */
public class AssetSpecification
{
    private String assetId;
    private String size;
    private String style;
    private String mimeType;

    public AssetSpecification(String assetId, String size, String style, String mimeType)
    {
        this.assetId = assetId;
        this.size = size;
        this.style = style;
        this.mimeType = mimeType;
    }

    public String getAssetID()
    { return assetId; }

    public String getSize()
    { return size; }

    public String getStyle()
    { return style; }

    public String getMimeType()
    { return mimeType; }
}
