package com.norrovia.importer.upload.fieldNaming;

import java.util.ArrayList;

/**
 * Names the album of a file; by default after the file's date.
 */
public class AlbumNameTemplate extends NameTemplate {

    public AlbumNameTemplate(ArrayList components) {
        super(components, new DateField());
    }
}
