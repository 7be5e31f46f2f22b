/*
 * Checks the per-row editing flag of UtilEditRowTableModel: only the second column of a row marked
 * editable accepts a new value, setValueAt on any other cell leaves it unchanged, and the flags
 * move with their rows when a row above is removed.
 */
package com.norrovia.importer.upload.guiUtilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilEditRowTableModelTest {

    @Test
    void onlyTheValuesOfEditableRowsChange() {
        UtilEditRowTableModel model = new UtilEditRowTableModel();
        model.setColumnCount(2);
        model.addRow(new Object[] {"Title", "old"});
        model.addRow(new Object[] {"Date", "today"});
        model.setRowEditable(0, true);
        assertTrue(model.isCellEditable(0, 1));
        assertFalse(model.isCellEditable(0, 0), "the name column never is");
        assertFalse(model.isCellEditable(1, 1));
        model.setValueAt("new", 0, 1);
        // Column 0 keeps its value even in an editable row, as the assertions below show.
        model.setValueAt("x", 0, 0);
        model.setValueAt("tomorrow", 1, 1);
        assertEquals("new", model.getValueAt(0, 1));
        assertEquals("Title", model.getValueAt(0, 0));
        assertEquals("today", model.getValueAt(1, 1));
        model.setRowEditable(0, false);
        assertFalse(model.getRowEditable(0));
    }

    @Test
    void theRowsBelowARemovedOneKeepTheirEditing() {
        UtilEditRowTableModel model = new UtilEditRowTableModel();
        model.setColumnCount(2);
        model.addRow(new Object[] {"Title", "old"});
        model.addRow(new Object[] {"Date", "today"});
        model.addRow(new Object[] {"Place", "here"});
        model.setRowEditable(2, true);
        // With row 0 gone, Place moves from index 2 to 1 and keeps its flag, while index 2 no
        // longer exists and getRowEditable reports false for it rather than throwing.
        model.removeRow(0);
        assertTrue(model.isCellEditable(1, 1), "Place");
        assertFalse(model.isCellEditable(0, 1), "Date");
        assertFalse(model.getRowEditable(2));
    }
}
