/*
 * A dialog owned by a Frame that wraps an EditAutoSettingsPanel for an AutoSettingsPreference and
 * adds OK and Cancel buttons. OK, by click or by Enter while focused, calls the panel's
 * saveChanges and then disposes the dialog; Cancel only disposes, so changes reach the preference
 * solely through OK. Showing the dialog first centres it over its parent. The title and button
 * texts come from the resource bundle under keys held in stringTable, which is built with the same
 * per-index XOR scheme as the panel, using different keys.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class EditAutoSettingsDialog extends JDialog
{
	private static final Logger log;

	public EditAutoSettingsDialog(Frame owner, AutoSettingsPreference preference)
	{
		super(owner);
		setTitle(Utils.mResourceBundle.getString(stringTable[1]));
		final EditAutoSettingsPanel autoPanel = new EditAutoSettingsPanel(preference);
		JButton okButton = new JButton(Utils.mResourceBundle.getString(stringTable[0]));
		okButton.registerKeyboardAction(new ActionListener()
                                        {

			public void actionPerformed(ActionEvent ae)
			{
				// Saving must come before dispose so the panel's selection is written while the
				// dialog still exists.
				autoPanel.saveChanges();
				dispose();
			}

			                            }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent ae)
			{
				autoPanel.saveChanges();
				dispose();
			}

		});
		JButton cancelButton = new JButton(Utils.mResourceBundle.getString(stringTable[2]));
		cancelButton.registerKeyboardAction(new ActionListener()
                                            {

			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			}

			                                }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
		cancelButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			}

		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 3, 15, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(Utils.mEmptyBorder);
		Container guiParent = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 3;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbl.setConstraints(autoPanel, gbc);
		guiParent.add(autoPanel);
		// The button panel is placed at row 5, below the three rows taken by the settings panel;
		// empty rows in between take no space.
		gbc.gridy = 5;
		gbl.setConstraints(buttonPanel, gbc);
		guiParent.add(buttonPanel);
		// Constraints were registered directly on gbl, so setting the layout after adding the
		// components still applies them.
		guiParent.setLayout(gbl);
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			Rectangle parentBounds = getParent().getBounds();
			Dimension mySize = getSize();
			// Centres the dialog on the parent's bounds, e.g. parent x = 100, width 800 and dialog
			// width 400 give x = 100 + (800 - 400) / 2 = 300.
			setLocation(parentBounds.x + (parentBounds.width - mySize.width) / 2, parentBounds.y + (parentBounds.height - mySize.height) / 2);
		}
		super.setVisible(visible);
	}

	static
	{
		log = Logger.getLogger(EditAutoSettingsDialog.class.getName());
	}

	// One-character strings get their single character unmasked here.
	private static char[] toXorChars(String string)
	{
		char ac[] = string.toCharArray();
		int length;
		do
		{
			length = ac.length;
			if (length != 1)
				return ac;
		}
		while (length == 0);
		ac[0] ^= 0x55;
		return ac;
	}

	/**
	 * The key cycle here is 21, 126, 85, 10, 85, so index 7 (7 % 5 = 2) uses key 85.
	 */
	private static String toDecodedString(char ac[])
	{
		int length = ac.length;
		int i = 0;
		while(i < length)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 21;
				break;

			case 1:
				key = 126;
				break;

			case 2:
				key = 85;
				break;

			case 3:
				key = 10;
				break;

			default:
				key = 85;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
			i++;
		}
		return (new String(ac)).intern();
	}

	private static String[] stringTable =
 	{
 		toDecodedString(toXorChars("")), toDecodedString(toXorChars("")), toDecodedString(toXorChars(""))
 	};

}
