package com.norrovia.importer.upload.serverUtilities;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.identity.PUID;
import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.parser.TestImages;
import com.norrovia.importer.upload.StandInSession;
import com.norrovia.peer.media.collection.CollectionListCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadTest {
    @TempDir
    File folder;
    StandInSession session;
    LoginHandler handler;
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
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
        return file;
    }

    private void awaitAll(ServerUpload upload, long count) throws InterruptedException {
        for (int i = 0; i < 400 && upload.getFilesSent() < count; i++) {
            Thread.sleep(25);
        }
        assertEquals(count, upload.getFilesSent());
    }

    @Test
    void aFolderIsParsedAndEachFileLandsInTheAlbumItsDateNames() throws Exception {
        File photos = new File(folder, "photos");
        File a = photo(photos, "a.jpg", "2026-01-05");
        File b = photo(photos, "b.JPG", "2026-01-05");
        File c = photo(new File(photos, "trip"), "c.jpg", "2026-02-10");
        photo(photos, ".hidden.jpg", "2026-01-05");
        new FileOutputStream(new File(photos, "notes.txt")).close();
        File broken = new File(photos, "broken.jpg");
        Files.write(broken.toPath(), "no picture".getBytes());

        CategoryEditorSelect categories = new CategoryEditorSelect(handler);
        Hashtable settings = new Hashtable();
        settings.put("Photographer", "Ann");
        Parser[] parsers = new CreateFileParsers(settings, categories, new String[] {"jpg"}, false,
                new File[] {photos}).getFileParsers();
        assertEquals(4, parsers.length, "hidden and other files are skipped");
        assertEquals("Ann", parsers[0].getMetadata("Photographer"));

        ServerUpload upload = new ServerUpload(parsers, e -> events.add(e.getActionCommand()), handler);
        upload.uploadGroup(new ArrayList(), new ArrayList(), true);
        awaitAll(upload, 4);
        assertEquals(4, upload.getTotalFiles());
        assertArrayEquals(new String[] {broken.getPath()}, upload.getFailedList());
        assertEquals(3, Collections.frequency(events, ServerUpload.COMPLETEACTION));
        assertEquals(1, Collections.frequency(events, ServerUpload.FAILEDACTION));
        assertTrue(events.indexOf(ServerUpload.PROGRESSACTION) < events.indexOf(ServerUpload.COMPLETEACTION));
        assertSame(ServerUpload.COMPLETEACTION, events.get(events.size() - 1) == ServerUpload.FAILEDACTION
                ? events.get(events.size() - 2) : events.get(events.size() - 1));

        TreeMap created = upload.getNewAlbumList();
        assertEquals(Arrays.asList("2026-01-05", "2026-02-10"), new ArrayList(created.keySet()));
        CollectionListCatalog albums = handler.getCollectionListCatalog();
        assertEquals(2, albums.getNumberOfItemsInList(PUID.valueOf((String) created.get("2026-01-05"))));
        assertEquals(1, albums.getNumberOfItemsInList(PUID.valueOf((String) created.get("2026-02-10"))));
        assertEquals(3, albums.getNumberOfItemsInList(handler.getUserPUID()), "each was copied to the clipboard");

        List stored = new ArrayList();
        for (File media : new File(folder, "server/media").listFiles()) {
            stored.add(Arrays.toString(Files.readAllBytes(media.toPath())));
        }
        for (File sent : new File[] {a, b, c}) {
            assertTrue(stored.contains(Arrays.toString(Files.readAllBytes(sent.toPath()))));
        }
        assertEquals(3, stored.size());
    }

    @Test
    void oneFileGoesIntoTheChosenAlbumsAndAnExistingAlbumIsReused() throws Exception {
        File a = photo(folder, "a.jpg", "2026-03-01");
        ServerUpload first = new ServerUpload(new Parser[] {new Parser(a, "")}, e -> { }, handler);
        first.uploadGroup(null, null, false);
        awaitAll(first, 1);

        ServerUpload upload = new ServerUpload(e -> events.add(e.getActionCommand()), handler);
        HashMap existing = upload.getImageAlbumList();
        assertEquals(Collections.singleton("2026-03-01"), existing.keySet());
        upload.uploadFile(new Parser(a, ""), new Hashtable(), new String[] {"2026-03-01", "Beach", ServerUpload.CLIPBOARDALBUM}, "A day");
        for (int i = 0; i < 400 && !events.contains(ServerUpload.COMPLETEACTION); i++) {
            Thread.sleep(25);
        }
        assertEquals(ServerUpload.COMPLETEACTION, events.get(events.size() - 1));
        assertEquals(a.length(), upload.getCurrentBytesSent());
        assertEquals(a.length(), upload.getTotalCurrentBytes());
        HashMap after = upload.getImageAlbumList();
        assertEquals(2, handler.getCollectionListCatalog().getNumberOfItemsInList((PUID) after.get("2026-03-01")));
        assertEquals(1, handler.getCollectionListCatalog().getNumberOfItemsInList((PUID) after.get("Beach")));
        assertEquals(Collections.singleton("Beach"), upload.getNewAlbumList().keySet());
    }
}
