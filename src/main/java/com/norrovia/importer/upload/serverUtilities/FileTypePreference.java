package com.norrovia.importer.upload.serverUtilities;

import com.norrovia.importer.parser.MediaFileParserFactory;

/**
 * The extensions of the files that the file browser offers (a String[]).
 */
public class FileTypePreference extends BlobPreference {

    public FileTypePreference(LoginHandler loginHandler) {
        super(loginHandler, "fileTypes");
    }

    Object defaultSettings() {
        return new MediaFileParserFactory().getMediaFileName();
    }

    public void setSettings(String[] extensions) {
        store(extensions);
    }
}
