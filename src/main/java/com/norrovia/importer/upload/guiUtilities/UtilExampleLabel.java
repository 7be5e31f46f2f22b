package com.norrovia.importer.upload.guiUtilities;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label that shows an example (in grey italics) or the caption of one.
 */
public class UtilExampleLabel extends JLabel {

    public UtilExampleLabel(String text, boolean example) {
        super(text);
        if (example) {
            setFont(getFont().deriveFont(Font.ITALIC));
            setForeground(Color.GRAY);
        }
    }
}
