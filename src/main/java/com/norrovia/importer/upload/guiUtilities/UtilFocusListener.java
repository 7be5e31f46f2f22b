package com.norrovia.importer.upload.guiUtilities;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field when it gets the focus, so that typing
 * replaces the hint that it shows.
 */
public class UtilFocusListener extends FocusAdapter {

    private final JTextComponent field;

    public UtilFocusListener(JTextComponent field) {
        this.field = field;
    }

    public void focusGained(FocusEvent e) {
        field.selectAll();
    }
}
