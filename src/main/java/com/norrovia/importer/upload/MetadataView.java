/*
 * Shows a parser's whole metadata in a read-only category table inside a scrolling pane, with a
 * close button that disposes the dialog.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.guiUtilities.UtilCategoryTable;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows all the metadata of a file, read only.
 */
public class MetadataView extends JDialog {

    public MetadataView(Frame owner, Parser parser, CategoryEditorSelect categoryEditor) {
        super(owner, Utils.mResourceBundle.getString("MetadataView.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Export mode 2 copies the metadata and turns each String[] value into a Vector, the form
        // the parser documents for the screens' category table; export ignores the name argument.
        JScrollPane table = new JScrollPane(new UtilCategoryTable(parser.export("", 2), false, categoryEditor, 400));
        // Giving the pane a preferred size of 420x250 fixes the dialog's packed size, however many
        // metadata entries there are.
        table.setPreferredSize(new Dimension(420, 250));
        JButton closeButton = new JButton(Utils.mResourceBundle.getString("close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(table, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
}
