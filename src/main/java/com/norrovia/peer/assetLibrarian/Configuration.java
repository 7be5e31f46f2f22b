/*
 * Loads the asset librarian's settings from the class path when it is constructed and exposes
 * typed getters over them. Because it is itself a Properties map, the path settings and the mime
 * type entries share one key space.
 */
package com.norrovia.peer.assetLibrarian;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The asset librarian's settings, read from assetLibrarian.properties.
 *
 * Sizes and styles map to their processing flags, mime types to their file
 * extension.
 */
public class Configuration extends Properties
{
    public Configuration()
    {
        // Looked up from the class path root; both load and close run inside the try, and an
        // IOException is rethrown unchecked.
        InputStream in = Configuration.class.getResourceAsStream("/assetLibrarian.properties");
        try
        {
            try
            {
                load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch( IOException e )
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Short.parseShort throws NumberFormatException when the setting is missing or is not a number
     * in the short range.
     */
    public short getDirectoryLevels()
    { return Short.parseShort(getProperty("directoryLevels")); }

    public short getDigitsPerDirectory()
    { return Short.parseShort(getProperty("digitsPerDirectory")); }

    public String getAssetIndexFile()
    { return getProperty("assetIndexFile"); }

    public String getOriginalsBaseDirectory()
    { return getProperty("originalsBaseDirectory"); }

    public String getCachedDirectory()
    { return getProperty("cachedDirectory"); }

    public String getTemporaryDirectory()
    { return getProperty("temporaryDirectory"); }

    /**
     * Uses the mime type itself as the key; an unknown type gives null.
     */
    public String getOneFileExtension(String mimeType)
    { return getProperty(mimeType); }
}
