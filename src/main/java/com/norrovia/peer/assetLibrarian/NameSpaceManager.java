/*
 * Maps asset IDs to file paths under base directories taken from a Configuration, placing each
 * file in a chain of subdirectories cut from the zero-padded ID. setConfiguration must run first,
 * because it stores the Configuration and copies the directory depth, digits per level and index
 * file name that the other methods use. Each public path method passes a base directory and an ID
 * through resolveDirectory, which calls buildSubdirectories. It then appends a file name made
 * either of a fixed stem from the string table plus the caller's suffix or, for cached files, of
 * the size/style flags plus a MIME-type extension. Temporary paths are built from the current time
 * instead, and are retried until no file with that name exists.
 */
package com.norrovia.peer.assetLibrarian;

import com.norrovia.log.Log;

import java.io.File;
import java.util.Date;

/**
 * The NameSpaceManager decides where files go on disk.
 *
 * The NameSpaceManager relies on a configuration to tell where files go.
 */
public class NameSpaceManager
{
    static final Log log;

    /**
     * Set only by setConfiguration. Every method that reads it throws NullPointerException if that
     * call has not happened yet.
     */
    private Configuration configuration;
    private String assetIndexFile;
    /**
     * Copied from the configuration in setConfiguration. buildSubdirectories pads IDs to
     * (directoryLevels + 1) * digitsPerDirectory characters.
     */
    private short directoryLevels;
    private short digitsPerDirectory;

    /**
     * Log message fragments, each decoded once at class load by prepare and then unscramble.
     * Methods pick a fragment by its index.
     */
    private static String[] strings = {
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare(""))};

    static
    {
        log = Log.getLog(NameSpaceManager.class.getName());
    }


    /**
     * Creates a new object.
     *
     */
    public NameSpaceManager()
    {
     }


    /**
     * Tell the NameSpaceManager the configuration to use.
     *
     *
     * @param configObject
     *            The configuration object
     */
    public void setConfiguration(Configuration configObject)
    {
        configuration = configObject;

        // The depth and group width are read only here. Path building therefore keeps using the
        // values in effect at this call.
        directoryLevels = configuration.getDirectoryLevels();

        digitsPerDirectory = configuration.getDigitsPerDirectory();

        assetIndexFile = configuration.getAssetIndexFile();
    }

    /**
     * Always returns {@code null}.
     *
     * @param assetSpec
     *              what kind of asset to get
     *
     */
    public String getPath(AssetSpecification assetSpec)
    {
        return null;
    }

    /**
     * How can you tell if a path points to a cached asset?
     */
    public boolean isCachedType(AssetSpecification assetSpec )
    {
        boolean cached = true;
        log.debug( strings[11] + cached );
        return cached;
    }

    /**
     * Return the processing flags for the size and style of the asset.
     *
     */
    public String getFlags(AssetSpecification assetSpec)
    {
        //
        // flags include size and style
        //

        log.debug(strings[5]+assetSpec);

        String flagString = "";
        String sizeString = configuration.getProperty(assetSpec.getSize());

        flagString += sizeString;

        String styleString = configuration.getProperty(assetSpec.getStyle());

        // The size part is always included. The style part, with a space before it, is added only
        // when its configured value is non-empty. So a size value "w100" gives "w100" with an
        // empty style, and "w100 gray" with style "gray".
        if( styleString.compareTo("") != 0 )
        {
            flagString += " " + styleString;
        }

        log.debug(strings[6]+assetSpec+strings[0]+flagString);

        return flagString;
     }




    /**
     * The trailing separator lets a caller append a file name directly to the result.
     */
    public String getOriginalDirectory(String assetID)
    {
        String baseDir = configuration.getOriginalsBaseDirectory();
        return resolveDirectory(baseDir,assetID) + File.separator;
    }


    /**
     * Same as getOriginalDirectory but rooted at the cache directory, so the same ID maps to
     * parallel subdirectory chains in both trees.
     */
    public String getCacheDirectory(String assetID)
    {
        String baseDir = configuration.getCachedDirectory();
        return resolveDirectory(baseDir,assetID) + File.separator;
    }


    public String getOriginalAssetPath(String assetId, String suffix)
    {
        log.debug(strings[10]+assetId+strings[4]+suffix);

        String baseDir = resolveDirectory(configuration.getOriginalsBaseDirectory(), assetId);

        // Nothing is inserted between the fixed stem and the suffix, so the suffix is used exactly
        // as passed.
        String origFileName = baseDir + File.separator + strings[9]+suffix;


        log.debug(strings[8]+assetId+strings[4]+suffix+strings[0]+origFileName);

        return origFileName;
    }


    public String getOriginalPropertiesPath(String assetId, String suffix)
    {
        log.debug(strings[13]+assetId+strings[4]+suffix);

        String baseDir =
           resolveDirectory(
                   configuration.getOriginalsBaseDirectory(), assetId);
        String metaFileName = baseDir + File.separator + strings[9]+suffix;


        log.debug(strings[12]+assetId+strings[4]+suffix+strings[0]+metaFileName);

        return metaFileName;
    }


    public String getFinishedMarketFilePath(String assetId, String suffix)
    {
        log.debug(strings[2]+assetId+strings[4]+suffix);

        // Rooted at the originals base rather than the cache, so this file sits in the same
        // directory as the original for the same ID.
        String baseDir =
           resolveDirectory(
                   configuration.getOriginalsBaseDirectory(), assetId);

        String marketFileName = baseDir + File.separator
                                        + strings[3] + suffix;


        log.debug(strings[1]+assetId+strings[4]+suffix+strings[0]+marketFileName);

        return marketFileName;
    }
    //getFinishedMarketFilePath()


    public String getFullResolutionAssetPath(String assetId, String suffix)
    {
        log.debug(strings[16]+assetId+strings[4]+suffix);

        // Same directory as the original; only the fixed file-name stem differs.
        String baseDir = resolveDirectory(configuration.getOriginalsBaseDirectory(), assetId);

        String fullResolutionAssetPath = baseDir + File.separator + strings[15]+suffix;


        log.debug(strings[14]+assetId+strings[4]+suffix+strings[0]+fullResolutionAssetPath);

        return fullResolutionAssetPath;
    }


    public String getFullResolutionPropertiesPath(String assetId, String suffix)
    {
        log.debug(strings[33]+assetId+strings[4]+suffix);

        String baseDir =
           resolveDirectory(
                   configuration.getOriginalsBaseDirectory(), assetId);

        // Also in the originals directory for the ID; the stem comes from a different string-table
        // entry than the other paths here.
        String origPropFileName =
           baseDir + File.separator + strings[34] + suffix;


        log.debug(strings[32]+assetId+strings[4]+suffix+strings[0]+origPropFileName);

        return origPropFileName;
    }



    /**
     * Each size/style variant of an asset gets its own file in the ID's cache directory, because
     * the getFlags text becomes the file name. For example, flags "w100 gray" and extension "jpg"
     * give a name of "w100 gray.jpg", space included.
     */
    public String getCachedAssetPath(AssetSpecification assetSpec)
    {
        log.debug(strings[31]+assetSpec);

        String assetId = assetSpec.getAssetID();

        String baseDir =
            resolveDirectory(
                   configuration.getCachedDirectory(), assetId);

        String styleSizeConversion = getFlags(assetSpec);
        String suffixMapping = configuration.getOneFileExtension(assetSpec.getMimeType());

        String cachedFileName = baseDir + File.separator
                   + styleSizeConversion + "."
                   + suffixMapping;

        log.debug(strings[30]+assetSpec+strings[0]+cachedFileName);

        return cachedFileName;
    }
    //getCachedAssetPath()



    public String getTemporaryAssetPath(String suffix)
    {
        log.debug(strings[28]+suffix);

        String path = null;
        String baseDir = configuration.getTemporaryDirectory();

        // Starts true so the loop body runs at least once.
        boolean cantUseIt = true;

        // try timestamps until one names a file that does not exist yet
        while( cantUseIt )
        {
            // Date.toString has one-second resolution and contains spaces and colons. A second
            // request in the same second, once the first file exists, keeps looping until the
            // clock reaches the next second.
            String variableSegment = currentTimestamp();

            path = baseDir+File.separator+variableSegment+"."+suffix;

           File file = new File(path);

            log.debug(strings[27]+path);

            // The loop ends only on a name that does not exist at the moment of the check.
            cantUseIt = file.exists();
        }

        log.debug(strings[29]+suffix+strings[0]+path);

        return path;
    }
    //getTemporaryAssetPath()




    ///////////////////////////////////////////////////
    //
    //        private methods
    //
    ///////////////////////////////////////////////////


    private String resolveDirectory(String baseDir, String assetId)
    {
        log.debug(strings[19]+baseDir+strings[20]+assetId);


	String subDirs = buildSubdirectories(assetId);
	log.debug(strings[18]+subDirs);


        // subDirs begins with a separator whenever it is non-empty, so none is added here. For
        // example, "/data" and "/00/12/34" give "/data/00/12/34".
        String dirPath = baseDir + subDirs;

       log.debug(strings[17]+baseDir+strings[20]+assetId+strings[0]+dirPath);

	return dirPath;
    }
    //resolveDirectory()


    private String buildSubdirectories(String assetId)
    {
        //
        // pad the assetId, then split it from the right into groups of
        // digitsPerDirectory characters; each group is one directory level
        //

        log.debug(strings[22]+assetId);


        String assetIdStr = assetId;

        // pad assetId to fill out max levels
        short paddedLength = (short)((directoryLevels+1) * digitsPerDirectory);

        log.debug(strings[25]+paddedLength);

        // Left-pads with zeros, giving one more group than directoryLevels. With 2 levels of width
        // 2 the length is 6, so ID "1234" becomes "001234". An ID already at least that long is
        // left unchanged.
        while( assetIdStr.length() < paddedLength )
        {
            assetIdStr = "0"+assetIdStr;
        }

        log.debug(strings[23]+assetIdStr);

        String subdirString = "";
        //
        // collect digitsPerDirectory worth at one time

        for( short ix=0; ix < paddedLength;
                            ix+=digitsPerDirectory )
        {
            // Each pass cuts the next group, counting back from the end, and prepends it with a
            // separator, so the groups end up in left-to-right order. Tracing "001234" with width
            // 2: ix 0 takes 4..6 for "/34", ix 2 takes 2..4 for "/12/34", and ix 4 takes 0..2 for
            // "/00/12/34".
            short startPt = (short)(paddedLength - ix - digitsPerDirectory);
            short endPt =   (short)(paddedLength-ix);


            log.debug(strings[21]+subdirString);
            subdirString = File.separator +
                            assetIdStr.substring(startPt,endPt) + subdirString;
            log.debug(strings[24]+subdirString);
        }

        log.debug(strings[26]+assetId+strings[0]+subdirString);

        return subdirString;
    }
    //buildSubdirectories()


    private String  currentTimestamp()
    {
        Date currentDate = new Date();
        // Uses the default Date.toString form in the JVM's default time zone.
        String currentTime = currentDate.toString();

       log.debug(strings[7]+currentTime);

        return currentTime;
    }



    // decoding of the scrambled string constants

    private static char[] prepare(String scrambled)
    {
        // Returns the characters unchanged unless there is exactly one. In that case the single
        // character is XORed with a fixed mask. The loop body runs once either way.
        char[] chars = scrambled.toCharArray();
        int length;

        do
        {
            length = chars.length;
            if( length != 1 )
            {
                return chars;
            }
        }
        while( length == 0 );

        chars[0] ^= 0x5f;
        return chars;
    }


    private static String unscramble(char[] chars)
    {
        int index = 0;

        while( index < chars.length )
        {
            int key;
            // Each character is XORed in place with one of five fixed keys, chosen by its position
            // modulo 5. The result is then interned.
            switch( index % 5 )
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }
}
