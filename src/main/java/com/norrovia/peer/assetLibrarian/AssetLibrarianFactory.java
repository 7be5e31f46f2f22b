package com.norrovia.peer.assetLibrarian;

/**
 * Hands out the asset librarian, set up from the shipped settings.
 */
public class AssetLibrarianFactory
{
    private static AssetLibrarian librarian;

    public static synchronized AssetLibrarian getInstance()
    {
        if( librarian == null )
        {
            librarian = new AssetLibrarian(new Configuration());
        }
        return librarian;
    }
}
