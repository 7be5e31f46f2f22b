/*
 * Routes every TableCellEditor call to one editor per row: getTableCellEditorComponent picks the
 * row's editor, or the shared text-field editor when the row has none, and the later calls for the
 * value, stopping, canceling and listeners all go to that choice.
 */
package com.norrovia.importer.upload.guiUtilities;

import java.awt.Component;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Keeps a separate cell editor for each row and uses a text field editor
 * for the rows that have none.
 * @see com.norrovia.importer.upload.guiUtilities.UtilEachRowRenderer
 */
public class UtilEachRowEditor implements TableCellEditor {

    /**
     * Editors keyed by boxed row index; add replaces an earlier editor for the same row.
     */
    protected Hashtable editors = new Hashtable();
    /**
     * The editor picked last; it stays in use until the next call to getTableCellEditorComponent.
     */
    protected TableCellEditor editor;
    protected TableCellEditor defaultEditor = new DefaultCellEditor(new JTextField());

    public UtilEachRowEditor() {
        editor = defaultEditor;
    }

    public void add(int row, TableCellEditor rowEditor) {
        editors.put(new Integer(row), rowEditor);
    }

    private void selectEditor(int row) {
        editor = (TableCellEditor) editors.get(new Integer(row));
        if (editor == null)
            editor = defaultEditor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        selectEditor(row);
        return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
        return editor.getCellEditorValue();
    }

    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }

    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    public boolean isCellEditable(EventObject e) {
        // Always true, so whether a cell can be edited is left to the table's model.
        return true;
    }

    public boolean shouldSelectCell(EventObject e) {
        return editor.shouldSelectCell(e);
    }

    public void addCellEditorListener(CellEditorListener l) {
        // Listeners reach only the editor picked at the time of the call.
        editor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        editor.removeCellEditorListener(l);
    }
}
