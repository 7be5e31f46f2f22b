package com.norrovia.importer.upload.serverUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The automatic settings of an upload: how albums and titles are named from
 * a file, and whether files are deleted after the upload, shown as thumbnails
 * and copied to the clipboard.
 */
public class AutoSettingsPreference extends BlobPreference {

    public static final String ALBUMCHOICEKEY = "albumChoice";
    public static final String DELETECHOICEKEY = "deleteChoice";
    public static final String THUMBNAILCHOICEKEY = "thumbnailChoice";
    public static final String CLIPBOARDCHOICEKEY = "clipboardChoice";
    public static final String FILENAMECHOICEKEY = "fileNameChoice";

    public AutoSettingsPreference(LoginHandler loginHandler) {
        super(loginHandler, "autoSettings");
    }

    Object defaultSettings() {
        HashMap settings = new HashMap();
        settings.put(ALBUMCHOICEKEY, new ArrayList());
        settings.put(DELETECHOICEKEY, Boolean.FALSE);
        settings.put(THUMBNAILCHOICEKEY, Boolean.TRUE);
        settings.put(CLIPBOARDCHOICEKEY, Boolean.FALSE);
        settings.put(FILENAMECHOICEKEY, new ArrayList());
        return settings;
    }

    public void setSettings(HashMap settings) {
        store(settings);
    }
}
