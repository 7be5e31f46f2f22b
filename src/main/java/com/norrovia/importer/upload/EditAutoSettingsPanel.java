/*
 * Edits the automatic upload settings held in an AutoSettingsPreference's settings map. Three
 * check boxes take their start state from that map, and an album-name sub-panel is stacked above
 * them when its classes load. saveChanges writes the three box states back into the map as
 * Booleans. It then calls the sub-panel's saveChanges if the sub-panel exists, or otherwise stores
 * the map itself with setSettings.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The automatic settings of an upload: how albums are named, and whether
 * uploaded files are deleted, shown as thumbnails and copied to the clipboard.
 */
public class EditAutoSettingsPanel extends JPanel {

    private static final Logger log = Logger.getLogger(EditAutoSettingsPanel.class);

    private final AutoSettingsPreference preference;
    private EditAlbumNameSettingsPanel albumNamePanel = null;
    final JCheckBox deleteBox;
    final JCheckBox thumbnailBox;
    final JCheckBox clipboardBox;

    public EditAutoSettingsPanel(AutoSettingsPreference preference) {
        this.preference = preference;
        // The boxes are built before the layout and sub-panel so that they exist even if the
        // sub-panel fails to load.
        deleteBox = box("EditAutoSettingsPanel.delete", AutoSettingsPreference.DELETECHOICEKEY);
        thumbnailBox = box("EditAutoSettingsPanel.thumbnails", AutoSettingsPreference.THUMBNAILCHOICEKEY);
        clipboardBox = box("EditAutoSettingsPanel.clipboard", AutoSettingsPreference.CLIPBOARDCHOICEKEY);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        try {
            // If creating the sub-panel throws a LinkageError, the panel shows only the check
            // boxes and albumNamePanel stays null, which saveChanges checks.
            albumNamePanel = new EditAlbumNameSettingsPanel(preference);
            add(albumNamePanel);
        } catch (LinkageError e) {
            // the album name choices are classes that cannot be loaded
            log.error(e);
        }
        JPanel choices = new JPanel();
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        choices.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString("EditAutoSettingsPanel.title")));
        choices.add(deleteBox);
        choices.add(thumbnailBox);
        choices.add(clipboardBox);
        add(choices);
    }

    private JCheckBox box(String label, String key) {
        // The cast requires the settings object to be a HashMap.
        HashMap settings = (HashMap) preference.getSettings();
        // A key that is missing, or holds anything other than Boolean.TRUE, leaves the box
        // unchecked.
        return new JCheckBox(Utils.mResourceBundle.getString(label), Boolean.TRUE.equals(settings.get(key)));
    }

    public void saveChanges() {
        HashMap settings = (HashMap) preference.getSettings();
        settings.put(AutoSettingsPreference.DELETECHOICEKEY, Boolean.valueOf(deleteBox.isSelected()));
        settings.put(AutoSettingsPreference.THUMBNAILCHOICEKEY, Boolean.valueOf(thumbnailBox.isSelected()));
        settings.put(AutoSettingsPreference.CLIPBOARDCHOICEKEY, Boolean.valueOf(clipboardBox.isSelected()));
        // When the sub-panel exists, setSettings is not called here.
        if (albumNamePanel != null)
            albumNamePanel.saveChanges();
        else
            preference.setSettings(settings);
    }
}
