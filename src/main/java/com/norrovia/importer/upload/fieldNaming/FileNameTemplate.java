package com.norrovia.importer.upload.fieldNaming;

import java.util.ArrayList;

/**
 * Makes the title of a file; by default its name without the extension.
 */
public class FileNameTemplate extends NameTemplate {

    public FileNameTemplate(ArrayList components) {
        super(components, new FileNameField());
    }
}
