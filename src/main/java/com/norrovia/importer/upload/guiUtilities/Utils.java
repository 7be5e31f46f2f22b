package com.norrovia.importer.upload.guiUtilities;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * What the importer's screens share: the resource bundle of their texts,
 * the user's and the system's preferences, the ENTER key stroke and the
 * empty border that spaces the panels.
 */
public class Utils {
	public static final ResourceBundle mResourceBundle = ResourceBundle.getBundle("importer");
	public static final Preferences mUserPreference = Preferences.userNodeForPackage(Utils.class);
	public static final Preferences mSystemPreference = Preferences.systemNodeForPackage(Utils.class);
	public static final KeyStroke mEnterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	public static final Border mEmptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	/**
	 * Makes the application's frame the parent of the option panes.
	 */
	public Utils(Frame parent) {
		JOptionPane.setRootFrame(parent);
	}
}
