package com.norrovia.importer.upload.guiUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JFrame;

/**
 * The dialog that shows that the importer is working: a message over an
 * indeterminate progress bar. open() shows it without waiting, so that the
 * work it stands for goes on; close() hides it.
 */
public class UtilProgressWindow extends JDialog {

    private final JLabel messageLabel;

    public UtilProgressWindow(Frame owner, String title, String message) {
        super(owner, title);
        messageLabel = new JLabel(message);
        messageLabel.setBorder(Utils.mEmptyBorder);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        getContentPane().add(messageLabel, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public void open() {
        if (!isVisible()) {
            setModal(false);
            pack();
            setLocationRelativeTo(getOwner());
            setVisible(true);
        }
    }

    public void close() {
        setVisible(false);
    }

    public void updateMessage(String message) {
        messageLabel.setText(message);
        pack();
    }

    /** Closes this window after the frame that it was opened for has closed. */
    public void closeProgressWindow(JFrame frame) {
        close();
    }
}
