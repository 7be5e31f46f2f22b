package com.norrovia.importer.upload.fieldNaming;

import com.norrovia.importer.parser.Parser;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One part of a name that a template makes from a media file. The
 * settings keep lists of these on the server.
 */
public abstract class FieldComponent implements Serializable {

    private transient JLabel noData;

    /** @return this part of the name for the file that the parser reads */
    public abstract String getValue(Parser parser);

    /** @return the component that edits this part's data */
    public JComponent getDataComponent() {
        if (noData == null)
            noData = new JLabel();
        return noData;
    }

    /** @return this part's data, or null when it has none */
    public String getCurrentValue() {
        return null;
    }

    public void setEnabled(boolean enabled) {
        getDataComponent().setEnabled(enabled);
    }
}
