/*
 * Builds the settings dialog over three preference objects. A category editor's name/value pairs
 * are listed in sorted order and edited through two text fields. A file-type preference is shown
 * as one tokenized line of extensions. An auto-settings preference is edited in a separate modal
 * dialog. Set and Remove write to the category editor at once and redraw the list, while the
 * extension line is stored only when OK is pressed and is dropped by Close.
 */
package com.norrovia.importer.upload;

import com.bririra.util.TypedStringTokenizer;
import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;
import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;
import com.norrovia.importer.upload.serverUtilities.FileTypePreference;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Account > Settings: the categories that are given to every uploaded file,
 * the extensions of the files that the browser offers, and the automatic
 * settings of an upload.
 */
public class EditUserPreferencesDialog extends JDialog {

    private final Frame owner;
    private final CategoryEditorSelect categoryEditor;
    private final FileTypePreference fileTypePreference;
    private final AutoSettingsPreference autoSettingsPreference;
    final JList categoryList = new JList();
    final JTextField nameField = new JTextField(12);
    final JTextField valueField = new JTextField(12);
    final JTextField extensionsField = new JTextField(20);

    public EditUserPreferencesDialog(Frame owner, AutoSettingsPreference autoSettingsPreference,
            CategoryEditorSelect categoryEditor, FileTypePreference fileTypePreference) {
        super(owner, Utils.mResourceBundle.getString("EditUserPreferencesDialog.title"));
        this.owner = owner;
        this.categoryEditor = categoryEditor;
        this.fileTypePreference = fileTypePreference;
        this.autoSettingsPreference = autoSettingsPreference;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel categories = new JPanel(new BorderLayout());
        categories.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString("EditUserPreferencesDialog.categories")));
        categories.add(new JScrollPane(categoryList), BorderLayout.CENTER);
        // The grid is 2x3: labels on the first row, with an empty label filling its third cell;
        // the two fields and the set/remove pair on the second row.
        JPanel entry = new JPanel(new GridLayout(2, 3, 5, 5));
        entry.add(new JLabel(Utils.mResourceBundle.getString("EditUserPreferencesDialog.name")));
        entry.add(new JLabel(Utils.mResourceBundle.getString("EditUserPreferencesDialog.value")));
        entry.add(new JLabel());
        entry.add(nameField);
        entry.add(valueField);
        JPanel entryButtons = new JPanel(new GridLayout(1, 2));
        entryButtons.add(button("EditUserPreferencesDialog.set", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCategory();
            }
        }));
        entryButtons.add(button("EditUserPreferencesDialog.remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeCategory();
            }
        }));
        entry.add(entryButtons);
        categories.add(entry, BorderLayout.SOUTH);
        // The list is filled once at build time; setCategory and removeCategory refill it after
        // each change.
        showCategories();

        JPanel fileTypes = new JPanel();
        fileTypes.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString("EditUserPreferencesDialog.fileTypes")));
        // The cast requires the file-type settings to be a String[]; TypedStringTokenizer joins
        // them into one line.
        extensionsField.setText(TypedStringTokenizer.toTokenizedString((String[]) fileTypePreference.getSettings()));
        fileTypes.add(extensionsField);

        JPanel buttons = new JPanel();
        buttons.add(button("EditUserPreferencesDialog.auto", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editAutoSettings();
            }
        }));
        buttons.add(button("EditUserPreferencesDialog.ok", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The extensions are saved before the dialog is disposed; Close skips this step
                // and discards the edited line.
                saveFileTypes();
                dispose();
            }
        }));
        buttons.add(button("close", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(categories);
        content.add(fileTypes);
        content.add(buttons);
        getContentPane().add(content);
    }

    private static JButton button(String label, ActionListener action) {
        JButton button = new JButton(Utils.mResourceBundle.getString(label));
        button.addActionListener(action);
        return button;
    }

    private void showCategories() {
        // The category settings must be a Hashtable, and its names are sorted in natural order, so
        // they must be mutually comparable.
        Hashtable settings = (Hashtable) categoryEditor.getSettings();
        Vector lines = new Vector();
        Object[] names = settings.keySet().toArray();
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
            lines.addElement(names[i] + ": " + settings.get(names[i]));
        categoryList.setListData(lines);
    }

    /** Sets the category to the value; a list category takes comma-separated values. */
    void setCategory() {
        String name = nameField.getText().trim();
        // A blank name does nothing, so no empty-named category is ever set.
        if (name.length() == 0)
            return;
        Object value = valueField.getText().trim();
        // A list category's text is split by TypedStringTokenizer into a Vector; any other
        // category keeps the trimmed text as a String.
        if (categoryEditor.isListOfValues(name))
            value = new Vector(Arrays.asList(new TypedStringTokenizer((String) value).toStringArray()));
        categoryEditor.set(name, value);
        showCategories();
    }

    void removeCategory() {
        // Removal is a set to null; the name is not checked, so a blank name is passed on as well.
        categoryEditor.set(nameField.getText().trim(), null);
        showCategories();
    }

    void saveFileTypes() {
        // Spaces are removed before splitting, so spaces around separators do not end up inside
        // the extensions.
        String[] extensions = new TypedStringTokenizer(extensionsField.getText().replace(" ", "")).toStringArray();
        // An empty result leaves the stored extensions unchanged, so clearing the field does not
        // wipe the list.
        if (extensions.length > 0)
            fileTypePreference.setSettings(extensions);
    }

    private void editAutoSettings() {
        // A new dialog is built on each call and is given the same AutoSettingsPreference this
        // dialog holds.
        EditAutoSettingsDialog dialog = new EditAutoSettingsDialog(owner, autoSettingsPreference);
        // Setting modal before setVisible makes the last call block until that dialog closes.
        dialog.setModal(true);
        dialog.pack();
        dialog.setVisible(true);
    }
}
