/*
 * Gives the file's name with its last extension cut off.
 */
package com.norrovia.importer.upload.fieldNaming;

import com.norrovia.importer.parser.Parser;

/**
 * The file's name without its extension.
 */
public class FileNameField extends FieldComponent {

    public String getValue(Parser parser) {
        String name = parser.getInputFile().getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole; e.g. .profile stays .profile, while
        // a.b.jpg gives a.b.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
