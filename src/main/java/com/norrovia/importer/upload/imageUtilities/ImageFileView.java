package com.norrovia.importer.upload.imageUtilities;

import com.norrovia.importer.parser.MediaFileParserFactory;
import com.norrovia.importer.upload.guiUtilities.Utils;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Names the type of the media files that the parsers read in the file chooser.
 */
public class ImageFileView extends FileView {

    private final ImageFilter mediaFiles;

    public ImageFileView(MediaFileParserFactory parserFactory) {
        String[] extensions = parserFactory.getMediaFileName();
        mediaFiles = new ImageFilter(extensions.length, extensions);
    }

    public String getTypeDescription(File f) {
        if (f.isDirectory() || !mediaFiles.accept(f))
            return null;
        return Utils.mResourceBundle.getString("ImageFileView.type");
    }
}
