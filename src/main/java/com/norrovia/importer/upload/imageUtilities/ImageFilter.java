/*
 * Filters by file-name extension and accepts every folder, so a chooser can still browse into it.
 */
package com.norrovia.importer.upload.imageUtilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files that have one of the given extensions, in
 * the file chooser and when folders are listed.
 */
public class ImageFilter extends FileFilter implements java.io.FileFilter {

    private final String[] extensions;

    /**
     * Copies the first count extensions; a count above the array's length throws.
     */
    public ImageFilter(int count, String[] extensions) {
        this.extensions = new String[count];
        System.arraycopy(extensions, 0, this.extensions, 0, count);
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName();
        // Only the text after the last dot counts: archive.tar.gz gives gz, and a name without a
        // dot is refused.
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return false;
        String extension = name.substring(dot + 1);
        for (int i = 0; i < extensions.length; i++) {
            // Case is ignored, so PHOTO.JPG matches jpg.
            if (extensions[i].equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    public String getDescription() {
        StringBuffer description = new StringBuffer();
        for (int i = 0; i < extensions.length; i++) {
            // For jpg and png this gives "*.jpg, *.png".
            description.append(i == 0 ? "*." : ", *.").append(extensions[i]);
        }
        return description.toString();
    }
}
