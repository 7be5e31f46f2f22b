/*
 * Uploads JPEG files made by TestImages to a server that a handler signs into as the owner before
 * each test, and signs out and stops it after. Each photo gets a last-modified day, and the checks
 * below show the upload groups photos into albums keyed by that day. CreateFileParsers turns
 * folders into parsers, and ServerUpload sends them while the test polls its sent count and
 * collects the listener's action commands.
 */
package com.norrovia.importer.upload.serverUtilities;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.identity.PUID;
import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.parser.TestImages;
import com.norrovia.importer.upload.StandInSession;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadTest {
    @TempDir
    File folder;
    StandInSession session;
    LoginHandler handler;
    /**
     * Synchronized so the upload's listener can add action commands from whichever thread reports
     * an upload while the test reads them.
     */
    final List events = Collections.synchronizedList(new ArrayList());

    @BeforeEach
    void signIn() throws Exception {
        session = new StandInSession(new File(folder, "server"));
        handler = new LoginHandler(null, null);
        session.signIn(handler);
    }

    @AfterEach
    void stop() throws Exception {
        handler.logout();
        session.server.stop();
    }

    private File photo(File dir, String name, String day) throws Exception {
        dir.mkdirs();
        File file = TestImages.jpeg(new File(dir, name), 32, 24, "Cam", false);
        // The day is parsed at local midnight, and the album keys asserted below equal these day
        // strings.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
        return file;
    }

    private void awaitAll(ServerUpload upload, long count) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about ten seconds, then asserts the exact count, so both
        // too few and too many sent files fail.
        for (int i = 0; i < 400 && upload.getFilesSent() < count; i++) {
            Thread.sleep(25);
        }
        assertEquals(count, upload.getFilesSent());
    }

    @Test
    void hiddenAndOtherFilesAreSkippedAndABrokenOneIsListedAsFailed() throws Exception {
        File photos = new File(folder, "photos");
        File a = photo(photos, "a.jpg", "2026-01-05");
        File b = photo(photos, "b.JPG", "2026-01-05");
        File c = photo(new File(photos, "trip"), "c.jpg", "2026-02-10");
        // Neither the hidden file nor notes.txt yields a parser, so of the six files four remain:
        // a, b, c in the trip subfolder, and broken.
        photo(photos, ".hidden.jpg", "2026-01-05");
        new FileOutputStream(new File(photos, "notes.txt")).close();
        File broken = new File(photos, "broken.jpg");
        Files.write(broken.toPath(), "no picture".getBytes());

        CategoryEditorSelect categories = new CategoryEditorSelect(handler);
        Hashtable settings = new Hashtable();
        settings.put("Photographer", "Ann");
        Parser[] parsers = new CreateFileParsers(settings, categories, new String[] {"jpg"}, false,
                new File[] {photos}).getFileParsers();
        // b.JPG is counted although the extension given is lower case, and the subfolder is
        // searched too.
        assertEquals(4, parsers.length, "hidden and other files are skipped");
        assertEquals("Ann", parsers[0].getMetadata("Photographer"));

        ServerUpload upload = new ServerUpload(parsers, e -> events.add(e.getActionCommand()), handler);
        upload.uploadGroup(new ArrayList(), new ArrayList(), true);
        // The broken file still counts as sent, so four are awaited though only three complete.
        awaitAll(upload, 4);
        assertArrayEquals(new String[] {broken.getPath()}, upload.getFailedList());
        assertEquals(3, Collections.frequency(events, ServerUpload.COMPLETEACTION));
        assertEquals(1, Collections.frequency(events, ServerUpload.FAILEDACTION));
        // Two album keys for three good photos: a and b share a day, c has another, and the broken
        // file adds none.
        assertEquals(Arrays.asList("2026-01-05", "2026-02-10"), new ArrayList(upload.getNewAlbumList().keySet()));
        assertEquals(3, handler.getCollectionListCatalog().getNumberOfItemsInList(handler.getUserPUID()), "each was copied to the clipboard");

        List stored = new ArrayList();
        // Compares contents rather than names, as the stored files under server/media are not
        // asserted to keep their names.
        for (File media : new File(folder, "server/media").listFiles()) {
            stored.add(Arrays.toString(Files.readAllBytes(media.toPath())));
        }
        for (File sent : new File[] {a, b, c}) {
            assertTrue(stored.contains(Arrays.toString(Files.readAllBytes(sent.toPath()))), "sent byte for byte");
        }
    }

    @Test
    void anAlbumAlreadyOnTheServerIsReused() throws Exception {
        // The same photo is uploaded twice, and the second run finds the album for its day instead
        // of making a new one.
        File a = photo(folder, "a.jpg", "2026-03-01");
        ServerUpload first = new ServerUpload(new Parser[] {new Parser(a, "")}, e -> { }, handler);
        first.uploadGroup(null, null, false);
        awaitAll(first, 1);

        ServerUpload again = new ServerUpload(new Parser[] {new Parser(a, "")}, e -> { }, handler);
        again.uploadGroup(null, null, false);
        awaitAll(again, 1);
        assertTrue(again.getNewAlbumList().isEmpty());
        // The reused album holds the item from each upload, so its count is 2.
        assertEquals(2, handler.getCollectionListCatalog().getNumberOfItemsInList((PUID) again.getImageAlbumList().get("2026-03-01")));
    }
}
