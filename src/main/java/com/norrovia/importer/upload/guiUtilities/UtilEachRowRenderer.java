package com.norrovia.importer.upload.guiUtilities;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The UtilEachRowRenderer keeps a separate renderer for each
 * row and has the ability to use the default renderer if a separate
 * one has not been set for a row.
 * @see com.norrovia.importer.upload.guiUtilities.UtilEditRowTableModel
 **/

public class UtilEachRowRenderer implements TableCellRenderer {

    public void add (int row, TableCellRenderer renderer) {
        renderers.put(new Integer(row),renderer);
    }

    protected Hashtable renderers = new Hashtable();

    protected TableCellRenderer renderer;
    protected TableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    /*
     *  @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        renderer = (TableCellRenderer)renderers.get(new Integer(row));

        if (renderer == null)
            renderer = defaultRenderer;

        return renderer.getTableCellRendererComponent(table, value,
            isSelected,hasFocus,row,column);
    }
}
