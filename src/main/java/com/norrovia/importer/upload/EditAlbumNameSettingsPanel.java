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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.mortbay.jaas.JAASPrincipal;

public class EditAlbumNameSettingsPanel extends JPanel
{
	private static final Logger log;
	private static final String[] choiceClassNames;

	private JCheckBox[] checkBoxes;
	private UtilExampleLabel[] exampleLabels;
	private AutoSettingsPreference preference;


	public EditAlbumNameSettingsPanel(AutoSettingsPreference preference)
	{
		checkBoxes = new JCheckBox[choiceClassNames.length];
		exampleLabels = new UtilExampleLabel[choiceClassNames.length];
		this.preference = null;
		this.preference = preference;
		HashMap temp = (HashMap) this.preference.getSettings();
		ArrayList currentlySelectedItems = (ArrayList) temp.get(AutoSettingsPreference.ALBUMCHOICEKEY);
		ButtonGroup choices = new ButtonGroup();
		Box box = new Box(1);
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			String currentTD = null;
			try
			{
				Class cc = Class.forName(choiceClassNames[i]);
				Method m1 = cc.getMethod(stringTable[2], null);
				currentTD = (String) m1.invoke(null, null);
				checkBoxes[i] = new JCheckBox(currentTD);

				Method m2 = cc.getMethod(stringTable[3], null);
				currentTD = (String) m2.invoke(null, null);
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
			if (currentTD.equals(""))
				exampleLabelTop = new UtilExampleLabel("", false);
			else
				exampleLabelTop = new UtilExampleLabel(Utils.mResourceBundle.getString(stringTable[1]), false);
			exampleLabelTop.setHorizontalAlignment(4);
			exampleLabelTop.setPreferredSize(new Dimension(60, 20));
			JPanel tempPanel = new JPanel();
			GridBagLayout gbl1 = new GridBagLayout();
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 0;
			gbc1.gridheight = 1;
			gbc1.gridwidth = 5;
			gbc1.anchor = 17;
			gbl1.setConstraints(checkBoxes[i], gbc1);
			tempPanel.add(checkBoxes[i]);
			gbc1.gridx = 1;
			gbc1.gridy = 1;
			gbc1.gridwidth = 1;
			gbc1.anchor = 13;
			gbl1.setConstraints(exampleLabelTop, gbc1);
			tempPanel.add(exampleLabelTop);
			tempPanel.setLayout(gbl1);
			gbc1.gridx = 2;
			gbc1.gridy = 1;
			gbc1.gridwidth = 3;
			gbc1.anchor = 17;
			gbl1.setConstraints(exampleLabels[i], gbc1);
			tempPanel.add(exampleLabels[i]);
			tempPanel.setLayout(gbl1);
			box.add(tempPanel);
			box.add(Box.createVerticalGlue());
			box.add(Box.createVerticalStrut(5));
			if (JAASPrincipal.e != 0)
				break;
		}

		box.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString(stringTable[0])));
		markSelectedChoices(currentlySelectedItems);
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

		}, Utils.mEnterKeyStroke, 0);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 1, 15, 5));
		buttonPanel.add(useDefaultButton);
		buttonPanel.setBorder(Utils.mEmptyBorder);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 6;
		gbc.gridwidth = 3;
		gbc.anchor = 10;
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

	public void saveChanges()
	{
		HashMap temp = (HashMap) preference.getSettings();
		ArrayList fields = collectSelectedComponents();
		temp.put(AutoSettingsPreference.ALBUMCHOICEKEY, fields);
		preference.setSettings(temp);
	}

	public String getCurrentChoiceTextDescription()
	{
		String description = null;
		for (int i = 0; i < checkBoxes.length; ++i)
		{
			if (checkBoxes[i].isSelected())
			{
				Class cc = null;
				try
				{
					cc = Class.forName(choiceClassNames[i]);
					Method m1 = cc.getMethod(stringTable[2], null);
					description = (String) m1.invoke(null, null);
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
			if (JAASPrincipal.e != 0)
				break;
		}
		return description;
	}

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
			if (JAASPrincipal.e != 0)
				break;
		}
		return fields;
	}

	public void setEnabled(boolean flag)
	{
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			checkBoxes[i].setEnabled(flag);
			if (JAASPrincipal.e != 0)
				break;
		}

	}

	// Selects the first choice whose field components match the stored ones.
	private void markSelectedChoices(ArrayList fieldNames)
	{
		int loopGuard = JAASPrincipal.e;
		if (fieldNames == null || fieldNames.size() == 0)
		{
			checkBoxes[0].setSelected(true);
			if (loopGuard == 0)
				return;
		}
		for (int i = 0; i < choiceClassNames.length; ++i)
		{
			try
			{
				if (((SimpleComponent) Class.forName(choiceClassNames[i]).newInstance()).isChoosen(fieldNames))
				{
					checkBoxes[i].setSelected(true);
					if (loopGuard == 0)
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
			if (loopGuard != 0)
				break;
		}
	}

	private void selectDefaultChoice()
	{
		checkBoxes[0].setSelected(true);
	}

	static Class ownerClass;
	static Class firstChoiceClass;
	static Class secondChoiceClass;
	static Class thirdChoiceClass;
	static
	{
		Class tempClass1, tempClass2, tempClass3;
		if (ownerClass == null)
			ownerClass = EditAlbumNameSettingsPanel.class;
		log = Logger.getLogger(ownerClass.getName());
		if (firstChoiceClass == null)
			firstChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass1 = firstChoiceClass;
		if (secondChoiceClass == null)
			secondChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass2 = secondChoiceClass;
		if (thirdChoiceClass == null)
			thirdChoiceClass = loadClassOrFail(toDecodedString(toXorChars("")));
		tempClass3 = thirdChoiceClass;
		choiceClassNames = (new String[]
			{
				tempClass1.getName(), tempClass2.getName(), tempClass3.getName()
			});
	}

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

	private static String[] stringTable =
 	{
 		toDecodedString(toXorChars("")), toDecodedString(toXorChars("")), toDecodedString(toXorChars("")),
 		toDecodedString(toXorChars("")), toDecodedString(toXorChars(""))
 	};

}
