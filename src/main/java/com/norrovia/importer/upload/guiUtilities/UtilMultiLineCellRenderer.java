/*
 * Table cell renderer that shows a cell's Vector as a centered list, one entry per line, and makes
 * the row tall enough to fit it. A single instance is reused for every cell, so colors, font,
 * border and list data are reset on each call. The colors and border for a focused cell come from
 * UIManager, using the keys in uiKeys.
 */
package com.norrovia.importer.upload.guiUtilities;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This gives us a table renderer that can have multiple lines in a
 * cell.
 **/
public class UtilMultiLineCellRenderer extends JList
    implements TableCellRenderer
{
    //  UIManager keys for the focused cell.
    private static String[] uiKeys = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
    };

    public UtilMultiLineCellRenderer() {
        super();
        setOpaque(true);

        // The list's default renderer is a JLabel subclass, which is why the cast works; centering
        // that label centers every line.
        ListCellRenderer renderer = getCellRenderer();
        ((JLabel)renderer).setHorizontalAlignment(JLabel.CENTER);
        setCellRenderer(renderer);
    }

    /*
        renders the cell according to the passed in arguments.
    */
    public Component getTableCellRendererComponent(JTable table, Object value,
                  boolean isSelected, boolean cellHasFocus, int row, int column) {

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        setFont(table.getFont());

        Vector vec = null;
        if (cellHasFocus) {
            setBorder( UIManager.getBorder(uiKeys[2]) );
            // Focused editable cells take their colors from uiKeys[0] and uiKeys[1] instead of the
            // selection colors; uiKeys[2] supplies the focus border.
            if (table.isCellEditable(row, column)) {
                setForeground( UIManager.getColor(uiKeys[0]) );
                setBackground( UIManager.getColor(uiKeys[1]) );
            }
        } else {
            setBorder(new EmptyBorder( 1, 2, 1, 2 ));
        }

        // Null or an empty string shows as no lines; any other value must be a Vector, or the cast
        // below throws.
        if (value == null || value.toString().equals(""))
            vec = new Vector();
        else {
            vec = (Vector) value;
        }

        setListData(vec);

        if (vec != null && vec.size() != 0) {
            // getRowHeight() returns the table-wide height, not this row's, so repeated painting
            // doesn't make the row keep growing: with a height of 16 and three lines, the row
            // becomes 57. An empty cell leaves the row's height unchanged.
            table.setRowHeight(row,
                ((table.getRowHeight() + 3) * vec.size()));
        }

        return this;
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // Decodes in place and interns the result, using its own key.
        for(int i=0,j=chars.length;i < j;i++)
        {
            char ch = chars[i];
            switch(i%5)
            {
                case 0: ch ^= 3; break;
                case 1: ch ^= 124; break;
                case 2: ch ^= 109; break;
                case 3: ch ^= 25; break;
                default:ch ^= 19;
            }
            chars[i] = ch;
            j = chars.length;
        }
        return (new String(chars)).intern();
    }
}
