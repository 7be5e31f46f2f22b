package com.norrovia.importer.upload.fieldNaming;

import com.norrovia.importer.parser.Parser;

import java.util.ArrayList;

/**
 * Makes a name from a media file by joining the values of its field
 * components; an empty list stands for the template's default components.
 */
abstract class NameTemplate {

    private final ArrayList components;

    NameTemplate(ArrayList components, FieldComponent defaultComponent) {
        this.components = new ArrayList();
        if (components == null || components.isEmpty())
            this.components.add(defaultComponent);
        else
            this.components.addAll(components);
    }

    public String getFormattedString(Parser parser) {
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < components.size(); i++)
            name.append(((FieldComponent) components.get(i)).getValue(parser));
        return name.toString();
    }
}
