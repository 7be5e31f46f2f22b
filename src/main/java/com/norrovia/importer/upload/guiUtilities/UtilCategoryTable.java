package com.norrovia.importer.upload.guiUtilities;

import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * The metadata of a file in two columns, its names and its values, sorted
 * by name. When the table is editable, the rows of the categories that the
 * CategoryEditorSelect knows can be edited: list categories hold a Vector of
 * values, shown one line a value and chosen from the category's values; the
 * others are edited as text.
 * The value column is looked up under the empty identifier.
 */
public class UtilCategoryTable extends JTable {

    public UtilCategoryTable(Hashtable entries, boolean editable, CategoryEditorSelect categoryEditor, int tableWidth) {
        UtilEditRowTableModel model = new UtilEditRowTableModel();
        model.setColumnIdentifiers(new Object[] {Utils.mResourceBundle.getString("UtilCategoryTable.name"), ""});
        setModel(model);
        UtilEachRowRenderer renderer = new UtilEachRowRenderer();
        UtilEachRowEditor editor = new UtilEachRowEditor();
        Hashtable editorTypes = categoryEditor.getEditorTable();
        Object[] names = entries.keySet().toArray();
        Arrays.sort(names, new Comparator() {
            public int compare(Object a, Object b) {
                return String.valueOf(a).compareTo(String.valueOf(b));
            }
        });
        for (int row = 0; row < names.length; row++) {
            Object value = entries.get(names[row]);
            if (categoryEditor.isListOfValues(names[row]) && !(value instanceof Vector)) {
                Vector list = new Vector();
                list.addElement(String.valueOf(value));
                value = list;
            }
            model.addRow(new Object[] {names[row], value});
            if (value instanceof Vector)
                renderer.add(row, new UtilMultiLineCellRenderer());
            if (!editable || !editorTypes.containsKey(names[row]))
                continue;
            model.setRowEditable(row, true);
            if (categoryEditor.isListOfValues(names[row]))
                editor.add(row, new DefaultCellEditor(new JComboBox(categoryEditor.getComboValues(names[row]))) {
                    public Object getCellEditorValue() {
                        Vector chosen = new Vector();
                        chosen.addElement(super.getCellEditorValue());
                        return chosen;
                    }
                });
        }
        getColumnModel().getColumn(0).setPreferredWidth(tableWidth / 3);
        getColumnModel().getColumn(1).setPreferredWidth(tableWidth - tableWidth / 3);
        getColumnModel().getColumn(1).setCellRenderer(renderer);
        getColumnModel().getColumn(1).setCellEditor(editor);
    }
}
