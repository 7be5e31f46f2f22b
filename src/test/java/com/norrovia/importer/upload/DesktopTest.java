/*
 * Runs the desktop upload program end to end against a StandInSession server kept in a temporary
 * folder. One UploadApp is signed in once for all tests. Each test picks files, starts an
 * UploadTask and drives the windows it opens. The helpers poll for windows and conditions, read
 * private fields by reflection, and count an album's items through the signed-in catalog. All
 * tests share the app and the server's stored state, so each one waits until pendingUploads is
 * back to zero before it ends.
 */
package com.norrovia.importer.upload;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.identity.PUID;
import com.norrovia.importer.parser.TestImages;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;
import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;
import com.norrovia.importer.upload.serverUtilities.FileTypePreference;
import com.norrovia.peerServer.client.ImporterServiceFactory;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.security.auth.login.LoginException;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The desktop program, started and signed in as UploadApp.main does, driven through its screens. */
class DesktopTest {
    @TempDir
    static File folder;
    static StandInSession session;
    static UploadApp app;

    @BeforeAll
    static void start() throws Exception {
        session = new StandInSession(new File(folder, "server"));
        // The app is made through the session, which answers the sign-in with this name and
        // password.
        app = session.answeringSignIn(UploadApp::new, "owner", "secret");
        assertTrue(app.loginHandler.hasLoggedIn());
        assertEquals("jpg", app.fileExtensions[0], "the file types come from the user's settings");
    }

    @AfterAll
    static void stop() {
        app.dispose();
        // The server is stopped only after the app has been disposed.
        session.server.stop();
    }

    File photo(File dir, String name, String day) throws Exception {
        dir.mkdirs();
        File file = TestImages.jpeg(new File(dir, name), 64, 48, "Cam", false);
        // The file's modified date is set to the given day; the tests then look for the photo in
        // an album named by that day.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
        return file;
    }

    static <T> T await(Supplier<T> found) throws InterruptedException {
        // Polls every 25 ms, at most 400 times, which is about ten seconds. Both null and
        // Boolean.FALSE count as not yet found, so a supplier can return either a window or a
        // condition.
        for (int i = 0; i < 400; i++) {
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        // fail throws, so the return below is never reached.
        fail("waited in vain");
        return null;
    }

    static <T extends Window> T showing(Class<T> type) {
        // Returns the first showing window of the given type, or null if none shows.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field has to be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    long albumCount(String name) throws Exception {
        HashMap albums = new HashMap();
        // Maps each album's name to its PUID; a later album with the same name replaces an earlier
        // one.
        for (Iterator i = app.loginHandler.getCollectionListCatalog().findByOwner(app.loginHandler.getUserPUID(), null).iterator(); i.hasNext();) {
            com.norrovia.peer.catalog.ItemInfo album = (com.norrovia.peer.catalog.ItemInfo) i.next();
            albums.put(album.getName(), album.getPUID());
        }
        // An album that does not exist counts as 0 items instead of failing.
        return albums.containsKey(name) ? app.loginHandler.getCollectionListCatalog().getNumberOfItemsInList((PUID) albums.get(name)) : 0;
    }

    void choose(File... files) throws Exception {
        // The chooser is a Swing component, so its selection is set on the event thread.
        SwingUtilities.invokeAndWait(() -> app.fileChooser.setSelectedFiles(files));
    }

    @Test
    void groupUploadOfPicturesAndAFolderDeletesThemWhenChosen() throws Exception {
        // The settings may not be loaded yet; in that case init fetches them first.
        HashMap auto = (HashMap) app.autoSettingsPreference.getSettings();
        if (auto == null) {
            app.autoSettingsPreference.init();
            auto = (HashMap) app.autoSettingsPreference.getSettings();
        }
        // With delete turned on, the uploaded files are expected to be removed, and the test waits
        // for that.
        auto.put(AutoSettingsPreference.DELETECHOICEKEY, Boolean.TRUE);
        app.autoSettingsPreference.setSettings(auto);
        // The app's own copy is cleared, leaving the preference just set as the settings in use.
        app.autoSettingsMap = null;
        File one = photo(new File(folder, "group"), "one.jpg", "2025-05-01");
        File two = photo(new File(folder, "group/sub"), "two.jpg", "2025-05-02");
        // A file and a folder are chosen; two.jpg inside the folder is expected to be uploaded
        // too.
        choose(one, two.getParentFile());

        // true starts the group upload; the install tests pass false.
        new Thread(new UploadTask(app, true)).start();
        // Waits for a dialog whose content is a JOptionPane and answers it yes by setting the
        // pane's value.
        JDialog confirm = await(() -> showing(JDialog.class) != null
                && showing(JDialog.class).getContentPane().getComponent(0) instanceof JOptionPane ? showing(JDialog.class) : null);
        ((JOptionPane) confirm.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
        await(() -> !one.exists() && !two.exists());
        // Each photo lands in the album named by its own date, one item in each.
        assertEquals(1, albumCount("2025-05-01"));
        assertEquals(1, albumCount("2025-05-02"));
        GroupUpload frame = await(() -> showing(GroupUpload.class));
        // The group upload window counts as pending until it is closed.
        assertEquals(1, app.pendingUploads);
        SwingUtilities.invokeAndWait(frame::dispose);
        await(() -> app.pendingUploads == 0);
    }

    @Test
    void installPreviewsRotatesSkipsAndUploadsIntoTheChosenAlbums() throws Exception {
        File skipped = photo(new File(folder, "install"), "first.jpg", "2025-07-01");
        File sent = photo(new File(folder, "install"), "second.jpg", "2025-07-01");
        choose(skipped, sent);
        new Thread(new UploadTask(app, false)).start();
        InstallData install = await(() -> showing(InstallData.class));
        // The first preview has to be loaded before the skip.
        await(() -> install.previewIcon.getIconWidth() > 0);
        // Skip moves on to the second file, index 1, without uploading the first.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) uncheck(() -> field(install, "skipButton"))).doClick());
        assertEquals(1, install.fileIndex);

        // invokeLater lets the test thread go on polling for the editor window instead of waiting
        // for the click to return.
        SwingUtilities.invokeLater(() -> ((AbstractButton) uncheck(() -> field(install, "editImageButton"))).doClick());
        EditImage editor = await(() -> showing(EditImage.class));
        SwingUtilities.invokeAndWait(() -> {
            editor.rotate(EditImage.ROTATELEFT);
            editor.dispose();
        });
        // The rotation is recorded in the action list of the second file's parser.
        assertArrayEquals(new String[] {EditImage.ROTATELEFT}, install.parsers[1].getActionList());

        JCheckBox[] albums = (JCheckBox[]) field(install, "albumCheckBoxes");
        assertEquals("2025-07-01", albums[0].getText(), "the album that the template names");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) uncheck(() -> field(install, "titleField"))).setText("Second");
            // A second album box is checked in addition to the template's album.
            albums[1].setSelected(true);
            ((AbstractButton) uncheck(() -> field(install, "uploadButton"))).doClick();
        });
        // A count of 1 in the dated album means the second photo arrived and the skipped one did
        // not.
        await(() -> uncheck(() -> albumCount("2025-07-01")) == 1L);
        assertTrue(sent.exists(), "kept: delete was not chosen");
        boolean turned = false;
        for (File media : new File(folder, "server/media").listFiles()) {
            BufferedImage stored = ImageIO.read(media);
            // Every stored media file is checked, since earlier tests may have stored others.
            turned |= stored.getWidth() == 48 && stored.getHeight() == 64;
        }
        assertTrue(turned, "the 64x48 picture turned in Install is stored 48x64");
        SwingUtilities.invokeAndWait(install::dispose);
        await(() -> app.pendingUploads == 0);
    }

    @Test
    void installShowsAFileThatIsNoJpegWithAnEmptyTable() throws Exception {
        File bitmap = new File(folder, "bitmap/painted.jpg");
        bitmap.getParentFile().mkdirs();
        // A BMP written under a .jpg name, so the extension matches while the content is not a
        // JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "bmp", bitmap);
        choose(bitmap);
        new Thread(new UploadTask(app, false)).start();
        InstallData install = await(() -> showing(InstallData.class));
        assertEquals(0, ((JTable) field(install, "categoryTable")).getRowCount());
        SwingUtilities.invokeAndWait(install::dispose);
        await(() -> app.pendingUploads == 0);
    }

    @Test
    void installGoesOnWithoutTheAlbumListWhenSigningInAgainIsDeclined() throws Exception {
        choose(photo(new File(folder, "declined"), "photo.jpg", "2025-08-01"));
        // Settings and auto settings are loaded into the app before the sign-out below.
        app.categoryEditor.init();
        app.settingsTable = (Hashtable) app.categoryEditor.getSettings();
        app.autoSettingsPreference.init();
        app.autoSettingsMap = (HashMap) app.autoSettingsPreference.getSettings();
        ImporterServiceFactory.getInstance().logout(); // the session ends on the server's side
        new Thread(new UploadTask(app, false)).start();
        try {
            // On every poll, any sign-in question is answered no, until the Install window shows.
            InstallData install = await(() -> {
                JDialog question = showing(JDialog.class);
                if (question != null && question.getContentPane().getComponent(0) instanceof JOptionPane) {
                    ((JOptionPane) question.getContentPane().getComponent(0)).setValue(JOptionPane.NO_OPTION);
                }
                return showing(InstallData.class);
            });
            assertEquals(2, ((JCheckBox[]) field(install, "albumCheckBoxes")).length, "the template's album and the clipboard");
            SwingUtilities.invokeAndWait(install::dispose);
            await(() -> app.pendingUploads == 0);
        } finally {
            // Signs in again whatever the outcome, so the later tests have a session.
            session.signIn(app.loginHandler);
        }
    }

    @Test
    void aCloseRequestedWhileTheUploadIsPreparedLeavesNothingPending() throws Exception {
        choose(photo(new File(folder, "closed"), "photo.jpg", "2025-09-01"));
        AutoSettingsPreference settings = app.autoSettingsPreference;
        app.autoSettingsMap = null;
        // The preference is swapped for one whose init, run by the task, also sends a closing
        // event to the progress window.
        app.autoSettingsPreference = new AutoSettingsPreference(app.loginHandler) {
            public void init() throws LoginException {
                super.init();
                // the user closes the progress window while the settings are fetched
                app.progressWindow.dispatchEvent(new WindowEvent(app.progressWindow, WindowEvent.WINDOW_CLOSING));
            }
        };
        try {
            // run is called on this thread, so the check below sees the task after it has
            // finished.
            new UploadTask(app, false).run();
        } finally {
            // The original preference is put back for the other tests.
            app.autoSettingsPreference = settings;
        }
        // The cancelled task has to leave no upload pending.
        assertEquals(0, app.pendingUploads);
    }

    @Test
    void settingsAreKeptOnTheServer() throws Exception {
        CategoryEditorSelect categories = app.categoryEditor;
        categories.init();
        FileTypePreference fileTypes = new FileTypePreference(app.loginHandler);
        fileTypes.init();
        EditUserPreferencesDialog dialog = new EditUserPreferencesDialog(app, app.autoSettingsPreference, categories, fileTypes);
        dialog.nameField.setText("Place");
        dialog.valueField.setText("Oslo");
        // setCategory stores the name and value pair from the two fields in the category settings.
        dialog.setCategory();
        // Comma-separated with spaces; the check below expects three types, split and trimmed.
        dialog.extensionsField.setText("jpg, jpeg, jpe");
        dialog.saveFileTypes();
        dialog.dispose();

        app.autoSettingsPreference.init();
        EditAutoSettingsPanel panel = new EditAutoSettingsPanel(app.autoSettingsPreference);
        panel.clipboardBox.setSelected(true);
        panel.saveChanges();

        // New objects read the settings back from the server, so the checks see what was saved and
        // not the edited objects.
        CategoryEditorSelect again = new CategoryEditorSelect(app.loginHandler);
        again.init();
        assertEquals("Oslo", ((Hashtable) again.getSettings()).get("Place"));
        FileTypePreference typesAgain = new FileTypePreference(app.loginHandler);
        typesAgain.init();
        assertArrayEquals(new String[] {"jpg", "jpeg", "jpe"}, (String[]) typesAgain.getSettings());
        AutoSettingsPreference autoAgain = new AutoSettingsPreference(app.loginHandler);
        autoAgain.init();
        assertEquals(Boolean.TRUE, ((HashMap) autoAgain.getSettings()).get(AutoSettingsPreference.CLIPBOARDCHOICEKEY));
    }

    /**
     * A supplier that may throw checked exceptions, for use inside lambdas.
     */
    interface Risky<T> {
        T get() throws Exception;
    }

    /**
     * Rethrows any checked exception as IllegalStateException, so reflection calls can run inside
     * Supplier and Runnable lambdas.
     */
    static <T> T uncheck(Risky<T> risky) {
        try {
            return risky.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
