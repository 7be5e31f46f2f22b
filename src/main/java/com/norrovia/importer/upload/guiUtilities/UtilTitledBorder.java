/*
 * Builds titled borders drawn on an etched line, with the default title position.
 */
package com.norrovia.importer.upload.guiUtilities;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * The etched, titled border of the importer's panels.
 */
public class UtilTitledBorder extends TitledBorder {

    public UtilTitledBorder(String title) {
        // Uses the default justification.
        this(title, DEFAULT_JUSTIFICATION);
    }

    public UtilTitledBorder(String title, int justification) {
        super(BorderFactory.createEtchedBorder(), title, justification, DEFAULT_POSITION);
    }
}
