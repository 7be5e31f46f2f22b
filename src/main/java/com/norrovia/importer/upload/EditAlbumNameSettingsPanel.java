/*
 * A Swing panel that shows one checkbox per naming-choice class, labelled with text and an example
 * string obtained by calling static no-argument methods on that class through reflection. The
 * checkboxes share a ButtonGroup, so at most one is selected. The constructor reads the list
 * stored under ALBUMCHOICEKEY in the AutoSettingsPreference and ticks the matching choice.
 * saveChanges instantiates the ticked class as a SimpleComponent and writes its field-component
 * list back under that key. The class names and the strings used as method names and resource keys
 * are produced in static initialization by XOR transforms of literal strings.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.upload.fieldNaming.SimpleComponent;
import com.norrovia.importer.upload.guiUtilities.UtilExampleLabel;
import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class EditAlbumNameSettingsPanel extends JPanel
{
	private static final Logger log;
	private static final String[] choiceClassNames;

	private JCheckBox[] checkBoxes;
	private UtilExampleLabel[] exampleLabels;
	private AutoSettingsPreference preference;


	public EditAlbumNameSettingsPanel(AutoSettingsPreference preference)
	{
		// Both arrays are sized from choiceClassNames, so index i ties a checkbox, its example
		// label and its class name together throughout the class.
		checkBoxes = new JCheckBox[choiceClassNames.length];
		exampleLabels = new UtilExampleLabel[choiceClassNames.length];
		this.preference = preference;
		HashMap settings = (HashMap) this.preference.getSettings();
		// The stored list may be null or empty; markSelectedChoices handles that by ticking the
		// first choice.
		ArrayList currentlySelectedItems = (ArrayList) settings.get(AutoSettingsPreference.ALBUMCHOICEKEY);
		// Grouping the checkboxes makes them mutually exclusive, so ticking one clears the
		// previously ticked one.
		ButtonGroup choices = new ButtonGroup();
		Box box = new Box(BoxLayout.Y_AXIS);
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			String currentTD = null;
			try
			{
				Class choiceClass = Class.forName(choiceClassNames[i]);
				// The method named by stringTable[2] is invoked with a null receiver, so it must
				// be a public static method taking no arguments; its String result becomes the
				// checkbox text.
				Method descriptionMethod = choiceClass.getMethod(stringTable[2], null);
				currentTD = (String) descriptionMethod.invoke(null, null);
				checkBoxes[i] = new JCheckBox(currentTD);

				Method exampleMethod = choiceClass.getMethod(stringTable[3], null);
				currentTD = (String) exampleMethod.invoke(null, null);
				exampleLabels[i] = new UtilExampleLabel(currentTD, true);
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			choices.add(checkBoxes[i]);
			exampleLabels[i].setPreferredSize(new Dimension(160, 20));
			exampleLabels[i].setBorder(new EmptyBorder(0, 20, 0, 0));
			UtilExampleLabel exampleLabelTop = null;
			// At this point currentTD holds the example text, so a choice with an empty example
			// also gets a blank caption instead of the resource-bundle caption.
			if (currentTD.equals(""))
				exampleLabelTop = new UtilExampleLabel("", false);
			else
				exampleLabelTop = new UtilExampleLabel(Utils.mResourceBundle.getString(stringTable[1]), false);
			exampleLabelTop.setHorizontalAlignment(SwingConstants.RIGHT);
			exampleLabelTop.setPreferredSize(new Dimension(60, 20));
			// Each row puts the checkbox across columns 0-4 of row 0, then the right-aligned
			// caption in column 1 and the example in columns 2-4 of row 1, which indents the
			// example under the checkbox. gbc1 can be reused because GridBagLayout.setConstraints
			// stores a copy of the constraints.
			JPanel choicePanel = new JPanel();
			GridBagLayout gbl1 = new GridBagLayout();
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 0;
			gbc1.gridheight = 1;
			gbc1.gridwidth = 5;
			gbc1.anchor = GridBagConstraints.WEST;
			gbl1.setConstraints(checkBoxes[i], gbc1);
			choicePanel.add(checkBoxes[i]);
			gbc1.gridx = 1;
			gbc1.gridy = 1;
			gbc1.gridwidth = 1;
			gbc1.anchor = GridBagConstraints.EAST;
			gbl1.setConstraints(exampleLabelTop, gbc1);
			choicePanel.add(exampleLabelTop);
			choicePanel.setLayout(gbl1);
			gbc1.gridx = 2;
			gbc1.gridy = 1;
			gbc1.gridwidth = 3;
			gbc1.anchor = GridBagConstraints.WEST;
			gbl1.setConstraints(exampleLabels[i], gbc1);
			choicePanel.add(exampleLabels[i]);
			choicePanel.setLayout(gbl1);
			box.add(choicePanel);
			// Glue plus a 5-pixel strut keep the rows vertically spaced.
			box.add(Box.createVerticalGlue());
			box.add(Box.createVerticalStrut(5));
		}

		box.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString(stringTable[0])));
		// Selection is restored only after every checkbox exists, because markSelectedChoices
		// indexes the whole array.
		markSelectedChoices(currentlySelectedItems);
		// The default button reacts both to a click and to Enter while it has focus.
		JButton useDefaultButton = new JButton(Utils.mResourceBundle.getString(stringTable[4]));
		useDefaultButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent ae)
			{
				selectDefaultChoice();
			}

		});
		useDefaultButton.registerKeyboardAction(new ActionListener()
		{

			public void actionPerformed(ActionEvent ae)
			{
				selectDefaultChoice();
			}

		}, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 1, 15, 5));
		buttonPanel.add(useDefaultButton);
		buttonPanel.setBorder(Utils.mEmptyBorder);
		// The choice box spans grid rows 0-5 and the button panel sits on row 6, both three
		// columns wide.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 6;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(box, gbc);
		add(box);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		layout.setConstraints(buttonPanel, gbc);
		add(buttonPanel);
		setLayout(layout);
	}

	/**
	 * Replaces only the ALBUMCHOICEKEY entry of the settings map and hands the whole map back
	 * through setSettings; with no checkbox ticked, an empty list is stored.
	 */
	public void saveChanges()
	{
		HashMap settings = (HashMap) preference.getSettings();
		ArrayList fields = collectSelectedComponents();
		settings.put(AutoSettingsPreference.ALBUMCHOICEKEY, fields);
		preference.setSettings(settings);
	}

	/**
	 * Re-invokes the same static method used for the checkbox text on the ticked choice's class;
	 * returns null when nothing is ticked.
	 */
	public String getCurrentChoiceTextDescription()
	{
		String description = null;
		for (int i = 0; i < checkBoxes.length; ++i)
		{
			if (checkBoxes[i].isSelected())
			{
				Class choiceClass = null;
				try
				{
					choiceClass = Class.forName(choiceClassNames[i]);
					Method descriptionMethod = choiceClass.getMethod(stringTable[2], null);
					description = (String) descriptionMethod.invoke(null, null);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		}
		return description;
	}

	/**
	 * Creates the ticked class through its no-argument constructor and returns its
	 * getFieldComponents list; the list stays empty if nothing is ticked or creation fails.
	 */
	private ArrayList collectSelectedComponents()
	{
		ArrayList fields = new ArrayList();
		for (int i = 0; i < checkBoxes.length; ++i)
		{
			if (checkBoxes[i].isSelected())
			{
				try
				{
					fields = ((SimpleComponent) Class.forName(choiceClassNames[i]).newInstance()).getFieldComponents();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		return fields;
	}

	/**
	 * Only the checkboxes are toggled; super.setEnabled is not called, so the panel itself and the
	 * default button keep their state.
	 */
	public void setEnabled(boolean enabled)
	{
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			checkBoxes[i].setEnabled(enabled);
		}

	}

	// Selects the first choice whose field components match the stored ones.
	private void markSelectedChoices(ArrayList fieldNames)
	{
		// If no class accepts the list, the loop ends with nothing ticked.
		if (fieldNames == null || fieldNames.size() == 0)
		{
			checkBoxes[0].setSelected(true);
			return;
		}
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			try
			{
				if (((SimpleComponent) Class.forName(choiceClassNames[i]).newInstance()).isChoosen(fieldNames))
				{
					checkBoxes[i].setSelected(true);
					break;
				}
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void selectDefaultChoice()
	{
		// The ButtonGroup clears whichever checkbox was ticked before.
		checkBoxes[0].setSelected(true);
	}

	static Class firstChoiceClass;
	static Class secondChoiceClass;
	static Class thirdChoiceClass;
	static
	{
		Class tempClass1, tempClass2, tempClass3;
		log = Logger.getLogger(EditAlbumNameSettingsPanel.class.getName());
		if (firstChoiceClass == null)
			firstChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass1 = firstChoiceClass;
		if (secondChoiceClass == null)
			secondChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass2 = secondChoiceClass;
		if (thirdChoiceClass == null)
			thirdChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass3 = thirdChoiceClass;
		// Class objects are loaded first and only their names are kept; the constructor and other
		// methods look the classes up again by name.
		choiceClassNames = (new String[]
			{
				tempClass1.getName(), tempClass2.getName(), tempClass3.getName()
			});
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so a missing class makes class
	 * initialization fail outright.
	 */
	static  Class loadClassOrFail(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

	// One-character strings get their single character unmasked here.
	private static char[] toXorChars(String string)
	{
		char ac[] = string.toCharArray();
		int length;
		// The body runs once: any length other than 1 returns the array unchanged, and the while
		// test is reached only for length 1, where it is false.
		do
		{
			length = ac.length;
			if (length != 1)
				return ac;
		}
		while (length == 0);
		ac[0] ^= 0x5d;
		return ac;
	}

	/**
	 * Each character is XORed in place with a key taken from a five-value cycle by index, e.g.
	 * index 7 gives 7 % 5 = 2 and key 5. Interning makes equal results share one String instance.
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
				key = 94;
				break;

			case 1:
				key = 76;
				break;

			case 2:
				key = 5;
				break;

			case 3:
				key = 28;
				break;

			default:
				key = 93;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
			i++;
		}
		return (new String(ac)).intern();
	}

	/**
	 * Static initializers run in textual order, so this table is filled after the static block
	 * above, which does not use it.
	 */
	private static String[] stringTable =
 	{
 		toDecodedString(toXorChars("")), toDecodedString(toXorChars("")), toDecodedString(toXorChars("")),
 		toDecodedString(toXorChars("")), toDecodedString(toXorChars(""))
 	};

}
