/*
 * Builds a non-modal About dialog from resource-bundle strings. A bordered text label sits in the
 * centre, and one close button below it disposes the window.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.upload.guiUtilities.Utils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: what the program is.
 */
public class AppAboutDialog extends JDialog {

    public AppAboutDialog(Frame owner) {
        super(owner, Utils.mResourceBundle.getString("AppAboutDialog.title"));
        // The window is disposed rather than hidden, so each showing needs a new instance.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel text = new JLabel(Utils.mResourceBundle.getString("AppAboutDialog.text"));
        text.setBorder(Utils.mEmptyBorder);
        JButton okButton = new JButton(Utils.mResourceBundle.getString("close"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        getContentPane().add(text, BorderLayout.CENTER);
        // The constructor neither packs nor shows the dialog; the caller must do both.
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
}
