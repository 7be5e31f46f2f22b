/*
 * Table model that allows editing only in rows that have been switched on, and never in column 0.
 * Editable rows are stored as keys in a map from row index to a shared marker value.
 * isCellEditable and setValueAt both check that map, so a write to a locked cell is dropped
 * without any error. removeRow keeps the map in step with DefaultTableModel by moving every
 * editable index below the removed row up by one.
 */
package com.norrovia.importer.upload.guiUtilities;

import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

/**
 * Special table model whose rows can be made editable one by one;
 * the first column is never editable.
 * @see com.norrovia.importer.upload.guiUtilities.UtilEachRowRenderer
 **/
public class UtilEditRowTableModel extends DefaultTableModel {

    private Hashtable editableRows = new Hashtable();
    /**
     * Only the presence of a key matters; this same value is stored for every editable row and is
     * never read back.
     */
    private static String editMarker = decodeString("".toCharArray());

    /*
     * @see TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) {
        if (col < 1 || !editableRows.containsKey(new Integer(row)))
            return false;
        else
            return true;
    }

    /*
     * @see TableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int row, int col) {
        if (col > 0 && editableRows.containsKey(new Integer(row)))
            super.setValueAt(aValue,row,col);
    }

    public void setRowEditable(int row, boolean status) {
        if (status) {
            editableRows.put(new Integer(row), editMarker);
            return;
        }
        editableRows.remove(new Integer(row));
    }

    public boolean getRowEditable(int row) {
        return editableRows.containsKey(new Integer(row));
    }

    public void removeRow(int row) {
        super.removeRow(row);
        if (editableRows.containsKey(new Integer(row))) {
            editableRows.remove(new Integer(row));
        }
        // the rows below it move up one
        for (int below = row + 1; below <= getRowCount(); below++) {
            // Ascending order matters because index below-1 has just been freed, so re-inserting
            // there cannot overwrite an entry still waiting to move; e.g. editable {2,5} followed
            // by removeRow(1) gives {1,4}.
            if (editableRows.remove(new Integer(below)) != null) {
                editableRows.put(new Integer(below - 1), editMarker);
            }
        }
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // j is reread on each pass, but an array's length is fixed, so the loop visits each
        // character once; the result is interned so equal decoded strings share one instance.
        for(int i=0,j=chars.length;i < j;i++)
        {
            char ch = chars[i];
            switch(i%5)
            {
                case 0: ch ^= 116; break;
                case 1: ch ^= 116; break;
                case 2: ch ^= 16; break;
                case 3: ch ^= 53; break;
                default:ch ^= 11;
            }
            chars[i] = ch;
            j = chars.length;
        }
        return (new String(chars)).intern();
    }
}
