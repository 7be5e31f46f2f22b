/*
 * Pairs a combo box of field-type descriptions with an editor component built by reflection from a
 * list of class names. Each listed class must offer a public static no-argument method, found by a
 * name in lookupNames, that returns its description, and descriptions are how combo entries map
 * back to classes. The constructors copy the class list and choose the initial class; initLayout
 * selects its description and builds its FieldComponent. Each later combo change goes through
 * onSelectionChanged, which creates the matching class and rebuilds the panel. Reflection failures
 * are printed and leave null results instead of being thrown.
 */
package com.norrovia.importer.upload.guiUtilities;

import com.norrovia.importer.upload.fieldNaming.FieldComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Panel holding a field type combo and its add on data component
 * @see FieldComponent
 */
public class UtilFieldPanel extends JPanel {
    /**
     * Assigned in the static block at the end of the class.
     */
    private static final Logger logger;

    // Names of the methods used to interrogate a class, and of the constructor argument class
    private static String[] lookupNames =
        {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

    /**
     * Current editor, replaced whenever the combo selection changes; getComponentDataValue reads
     * its value.
     */
    private FieldComponent fieldComponent = null;
    private JComboBox typeCombo = null;
    private String className = null;
    private String description = null;
    /**
     * When non-null, the initial component is built through a constructor taking one String, with
     * this value as its argument.
     */
    private String dataArgument = null;
    private String[] classNames = null;

    public UtilFieldPanel(String[] classList, String[] types)
    {
        // The class list is copied, so later changes to the caller's array don't affect lookups;
        // it needs at least one entry because the first entry is the default class.
        classNames = new String[classList.length];
        System.arraycopy(classList, 0, classNames, 0, classList.length);
        className = classNames[0];
        initLayout(types);
    }

    /**
     * Same as the two-argument form, but the initial class is passed in instead of taken from the
     * first list entry.
     */
    public UtilFieldPanel(String[] classList, String[] types, String fieldClassName)
    {
        classNames = new String[classList.length];
        System.arraycopy(classList, 0, classNames, 0, classList.length);
        className = fieldClassName;
        initLayout(types);
    }

    /**
     * Also supplies the String passed to the initial component's constructor.
     */
    public UtilFieldPanel(String[] classList, String[] types, String fieldClassName, String argument)
    {
        classNames = new String[classList.length];
        System.arraycopy(classList, 0, classNames, 0, classList.length);
        className = fieldClassName;
        dataArgument = argument;

        initLayout(types);
    }

    private void initLayout(String[] types)
    {
        typeCombo = new JComboBox(types);

        // Get the description
        description = getClassDescription(className);

        // The initial description is selected before the listener is attached, so this call cannot
        // trigger onSelectionChanged and replace the component built below.
        typeCombo.setSelectedItem(description);

        typeCombo.addActionListener
            (new ActionListener ()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        onSelectionChanged();
                    }
                });

        // Must run before the panel is assembled, because the data component is taken from
        // fieldComponent.
        createDataComponent(className);

        JPanel p1Panel = null;
        // Combo on the left and editor on the right in a single row; the GridBag constraints let
        // that row span two columns.
        p1Panel = new JPanel(new GridLayout(1,2));
        p1Panel.add(typeCombo);
        p1Panel.add(fieldComponent.getDataComponent());

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        gridBag.setConstraints(p1Panel,constraints);
        this.add(p1Panel);

        this.setLayout(gridBag);
    }

    public String getComponentDataValue()
    {
        return fieldComponent.getCurrentValue();
    }

    /**
     * Maps the displayed description back to a class name through findClassName; if two classes
     * share a description, the one listed first is returned.
     */
    public String getSelectedFieldType()
    {
        return findClassName((String) typeCombo.getSelectedItem());
    }

    /**
     * Passes the flag to both children instead of calling the JPanel version.
     */
    public void setEnabled(boolean status)
    {
        typeCombo.setEnabled(status);
        fieldComponent.setEnabled(status);
    }

    /**
     * Calls the method named by lookupNames[1] as a static call, with a null target and no
     * arguments; any reflection failure is printed and null is returned.
     */
    public static String getClassDescription(String className)
    {
        String ret = null;
        try
        {
            Class cl = Class.forName(className);
            Method mtd = cl.getMethod(lookupNames[1],null);
            ret = (String) mtd.invoke(null, null);
        }
        catch (ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        catch (NoSuchMethodException nsm)
        {
            nsm.printStackTrace();
        }
        catch (IllegalAccessException ia)
        {
            ia.printStackTrace();
        }
        catch (InvocationTargetException ita)
        {
            ita.printStackTrace();
        }

        return ret;
    }

    /**
     * Same lookup as getClassDescription, but through lookupNames[0].
     */
    public static String getClassTextDescription(String className)
    {
        String ret = null;
        try
        {
            Class cl = Class.forName(className);
            Method mtd = cl.getMethod(lookupNames[0],null);
            ret = (String) mtd.invoke(null, null);
        }
        catch (ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        catch (NoSuchMethodException nsm)
        {
            nsm.printStackTrace();
        }
        catch (IllegalAccessException ia)
        {
            ia.printStackTrace();
        }
        catch (InvocationTargetException ita)
        {
            ita.printStackTrace();
        }

        return ret;
    }

    // Cycles through the list of known class names and returns
    // the first whose description matches; if none matches,
    // the last class name looked at is returned.
    private String findClassName (String desc)
    {
        String clName = null;

        try
        {
            for(int i=0;i < classNames.length;i++)
            {
                clName = classNames[i];

                Class cl = Class.forName(clName);
                Method mtd = cl.getMethod(lookupNames[1],null);
                String methodDesc = (String) mtd.invoke(null, null);
                // desc must be non-null here; if an exception stops the loop, the name being tried
                // when it failed is returned.
                if (desc.equals(methodDesc))
                    break;
            }
        }
        catch (ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        catch (NoSuchMethodException nsm)
        {
            nsm.printStackTrace();
        }
        catch (IllegalAccessException ia)
        {
            ia.printStackTrace();
        }
        catch (InvocationTargetException ita)
        {
            ita.printStackTrace();
        }

        return clName;
    }

    private void createDataComponent(String className)
    {
        try
        {
            Class cl;
            // With an argument, the class needs a public constructor taking one String; without
            // one, its public no-argument constructor is used. A failure leaves fieldComponent as
            // it was.
            if (dataArgument != null)
            {
                Class[] argType = new Class[1];
                argType[0] = String.class;
                Constructor ctr = Class.forName(className).getConstructor(argType);
                Object[] arg = new Object[1];
                arg[0] = dataArgument;
                fieldComponent = (FieldComponent) ctr.newInstance(arg);
                return;
            }
            cl = Class.forName(className);
            fieldComponent = (FieldComponent) cl.newInstance();

        }
        catch (ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        catch (NoSuchMethodException nme)
        {
            nme.printStackTrace();
        }
        catch (IllegalAccessException ia)
        {
            ia.printStackTrace();
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InstantiationException in)
        {
            in.printStackTrace();
        }
    }

    private void onSelectionChanged()
    {
        fieldComponent = null;
        String selectedItem = (String) typeCombo.getSelectedItem();

        try
        {
            // Compares the selection with each class's description in list order and creates the
            // first match through its no-argument constructor.
            for(int j=0;j < classNames.length;j++)
            {
                String clName = classNames[j];
                if (selectedItem.equals(getClassDescription(clName)))
                {
                    fieldComponent = (FieldComponent) Class.forName(clName).newInstance();
                    break;
                }
            }
        }
        catch (ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        catch (IllegalAccessException ia)
        {
            ia.printStackTrace();
        }
        catch (InstantiationException in)
        {
            in.printStackTrace();
        }

        // The whole panel is rebuilt so the new component's widget replaces the old one; typeCombo
        // itself is reused, so its listener and its selection carry over.
        this.removeAll();

        JPanel p1Panel = null;
        p1Panel = new JPanel(new GridLayout(1,2));
        p1Panel.add(typeCombo);
        p1Panel.add(fieldComponent.getDataComponent());

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        gridBag.setConstraints(p1Panel,constraints);
        this.add(p1Panel);

        this.setLayout(gridBag);
        // updateUI reinstalls the panel's look-and-feel delegate, which also revalidates and
        // repaints the newly added children.
        this.updateUI();
    }

    public void removeActions()
    {
        // Removes every listener, including the one added in initLayout, so later selection
        // changes no longer swap the editor component.
        ActionListener[] acts = typeCombo.getActionListeners();
        for(int i=0;i < acts.length;i++)
        {
            typeCombo.removeActionListener(acts[i]);
        }
    }

    public boolean isSelected()
    {
        boolean ret = true;

        String selectedItem = (String) typeCombo.getSelectedItem();
        // The first class in the list acts as the not-selected choice: the result is false only
        // while the combo shows the description of classNames[0].
        if (selectedItem.equals(getClassDescription(classNames[0])))
            ret = false;

        return ret;
    }

    // Flips the first character of a one-character string
    private static char[] toXorChars(String chars)
    {
        char xa = 4;
        char[] s = chars.toCharArray();
        // The loop body runs at most once: an empty array leaves at once, and arrays of two or
        // more characters never enter it, so only a lone character is altered.
        while (s.length < 2)
        {
            if (s.length == 0) break;
            s[0] ^= xa;
            break;
        }
        return s;
    }
    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // Decodes in place and interns the result, using a different key from the copies in
        // UtilEditRowTableModel and UtilMultiLineCellRenderer.
        for(int i=0,j=chars.length;i < j;i++)
        {
            char ch = chars[i];
            switch(i%5)
            {
                case 0: ch ^= 43; break;
                case 1: ch ^= 57; break;
                case 2: ch ^= 14; break;
                case 3: ch ^= 123; break;
                default:ch ^= 4;
            }
            chars[i] = ch;
            j = chars.length;
        }
        return (new String(chars)).intern();
    }

    /**
     * Runs after lookupNames has been set up, because static initializers execute in textual
     * order.
     */
    static
    {
        logger = Logger.getLogger(UtilFieldPanel.class.getName());
    }
}
