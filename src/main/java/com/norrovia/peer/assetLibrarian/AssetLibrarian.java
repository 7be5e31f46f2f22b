package com.norrovia.peer.assetLibrarian;

import java.io.File;

/**
 * Finds the files of assets, where the NameSpaceManager puts them.
 */
public class AssetLibrarian
{
    private NameSpaceManager nameSpaceManager = new NameSpaceManager();

    AssetLibrarian(Configuration configuration)
    {
        nameSpaceManager.setConfiguration(configuration);
    }

    /**
     * The file of the asset's rendition in the size, style and mime type
     * that the specification names.
     */
    public File mapAssetToFilePath(AssetSpecification assetSpec)
    {
        return new File(nameSpaceManager.getCachedAssetPath(assetSpec));
    }
}
