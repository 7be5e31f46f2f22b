/*
 * Each upload first reloads the user's PUID and album map on the caller's thread, then runs on its
 * own daemon thread. That thread calls send once for each file and calls finish after each one,
 * whether the file went through or not. send streams the bytes in parts and updates the volatile
 * counters that the getters expose, and fire hands each event to the event thread and waits for
 * the listener to return. Albums that a file names but the server lacks are created on first use
 * and remembered both in the album map and among the new albums.
 */
package com.norrovia.importer.upload.serverUtilities;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.EditImage;
import com.norrovia.importer.upload.fieldNaming.AlbumNameTemplate;
import com.norrovia.importer.upload.fieldNaming.FileNameTemplate;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.media.MediaInfo;
import com.norrovia.peer.media.collection.CollectionListCatalog;
import com.norrovia.peer.media.collection.CollectionListInfo;
import com.norrovia.peer.metadata.image.ImageMetaDataInfo;
import com.norrovia.peerServer.client.MediaCatalogClient;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.security.auth.login.LoginException;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Sends media files to the peer server in the background: each file becomes
 * a media item with its bytes (turned as its edit actions say) and its
 * image metadata, added to the albums that are chosen for it (missing albums
 * are created) and, when asked, to the clipboard. The listener hears
 * PROGRESSACTION while a file is sent and COMPLETEACTION or FAILEDACTION
 * when it is done, on the event thread.
 */
public class ServerUpload {

    /**
     * Commands of the events that fire sends; PROGRESSACTION comes once before the first part and
     * again after each part.
     */
    public static final String PROGRESSACTION = "progress";
    public static final String COMPLETEACTION = "complete";
    public static final String FAILEDACTION = "failed";

    /** The album choice that stands for the clipboard: it has no name. */
    static final String CLIPBOARDALBUM = "";

    private static final Logger logger = Logger.getLogger(ServerUpload.class);
    /**
     * The largest part passed to appendContent at once: 65,536 bytes.
     */
    private static final int PARTSIZE = 64 * 1024;

    private final Parser[] parsers;
    private final ActionListener listener;
    private final LoginHandler loginHandler;
    private PUID userPuid;
    /**
     * Album PUIDs by name, refilled by getImageAlbumList and added to by album; both methods hold
     * this object's lock.
     */
    private HashMap albums;
    /**
     * Albums created during uploads, sorted by name, with their PUIDs as strings.
     */
    private final TreeMap newAlbums = new TreeMap();
    /**
     * Paths of the files not sent. The list is guarded by its own lock because finish runs on
     * upload threads while getFailedList may run on another thread.
     */
    private final ArrayList failed = new ArrayList();
    /**
     * Progress read by the listener from other threads, hence volatile; filesSent counts finished
     * files, whether sent or failed.
     */
    private volatile long filesSent = 0;
    private volatile long currentBytesSent = 0;
    private volatile long totalCurrentBytes = 0;
    private volatile File currentFile = null;
    /**
     * Set by cancelGroup and read by the group thread before each file; a file already being sent
     * runs to its end.
     */
    private volatile boolean canceled = false;

    public ServerUpload(Parser[] parsers, ActionListener listener, LoginHandler loginHandler) {
        this.parsers = parsers;
        this.listener = listener;
        this.loginHandler = loginHandler;
    }

    /**
     * With no parsers, getTotalFiles gives zero; this form suits uploadFile, which brings its own
     * parser.
     */
    public ServerUpload(ActionListener listener, LoginHandler loginHandler) {
        this(new Parser[0], listener, loginHandler);
    }

    /**
     * Sends every file into the album that the album template names for it,
     * with the title that the file name template makes.
     */
    public void uploadGroup(ArrayList albumChoices, ArrayList fileNameChoices, final boolean copyToClipboard)
            throws LoginException, CatalogException {
        // Refreshes userPuid and the album map before the thread starts, so send never reads them
        // unset; a login or catalog failure here throws to the caller and nothing is started.
        getImageAlbumList();
        final AlbumNameTemplate albumTemplate = new AlbumNameTemplate(albumChoices);
        final FileNameTemplate titleTemplate = new FileNameTemplate(fileNameChoices);
        start(new Runnable() {
            public void run() {
                // Files go one after another on a single thread; an exception on one file is
                // logged and the loop goes on with the next.
                for (int i = 0; i < parsers.length; i++) {
                    Parser parser = parsers[i];
                    boolean sent = false;
                    // After a cancel, each remaining parser still reaches finish with sent false,
                    // so its file is listed as failed and counted in filesSent.
                    if (!canceled) {
                        try {
                            parser.open();
                            try {
                                parser.parse();
                            } finally {
                                // Closing in finally releases the parser even when parse throws;
                                // the templates below then read the parsed values.
                                parser.close();
                            }
                            String album = albumTemplate.getFormattedString(parser);
                            // The clipboard choice is a second album name, which send routes to
                            // the clipboard instead of to an album.
                            String[] chosen = copyToClipboard ? new String[] {album, CLIPBOARDALBUM} : new String[] {album};
                            send(parser, parser.export("", 1), chosen, titleTemplate.getFormattedString(parser));
                            sent = true;
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    finish(parser, sent);
                }
            }
        });
    }

    /**
     * Sends one file, with the metadata given, into the albums chosen.
     */
    public void uploadFile(final Parser parser, final Hashtable options, final String[] albumNames, final String title)
            throws LoginException, CatalogException {
        // Same refresh as in uploadGroup; the single file is then sent on its own daemon thread.
        getImageAlbumList();
        start(new Runnable() {
            public void run() {
                boolean sent = false;
                try {
                    send(parser, options, albumNames, title);
                    sent = true;
                } catch (Exception e) {
                    logger.error(e);
                }
                finish(parser, sent);
            }
        });
    }

    private void start(Runnable upload) {
        Thread thread = new Thread(upload);
        // Daemon, so an upload in progress does not keep the JVM alive when the application exits.
        thread.setDaemon(true);
        thread.start();
    }

    private void send(Parser parser, Hashtable options, String[] albumNames, String title)
            throws LoginException, CatalogException, IOException {
        File file = parser.getInputFile();
        // currentFile and the counters are reset before the first event, so the listener sees 0 of
        // the new total.
        currentFile = file;
        currentBytesSent = 0;
        byte[] turned = turned(file, parser.getActionList());
        // The total is the size of the turned JPEG when the picture has edit actions, and
        // otherwise the file's size on disk.
        totalCurrentBytes = turned == null ? file.length() : turned.length;
        fire(PROGRESSACTION);

        MediaCatalogClient mediaCatalog = loginHandler.getMediaCatalog();
        MediaInfo media = new MediaInfo();
        media.setName(title);
        media.setOwnerPUID(userPuid);
        media.setFileName(file.getName());
        media.setContentType("image/jpeg");
        media.setSize(totalCurrentBytes);
        // The item is created with its size first; its content is then appended part by part.
        media = (MediaInfo) mediaCatalog.create(media);
        InputStream in = turned == null ? new FileInputStream(file) : new ByteArrayInputStream(turned);
        try {
            byte[] part = new byte[PARTSIZE];
            int read;
            // Parts are at most PARTSIZE bytes: 150,000 bytes read from a byte array give parts of
            // 65,536, 65,536 and 18,928, with a progress event after each. Arrays.copyOf trims the
            // last, shorter part.
            while ((read = in.read(part)) > 0) {
                mediaCatalog.appendContent(media.getPUID(), Arrays.copyOf(part, read));
                currentBytesSent += read;
                fire(PROGRESSACTION);
            }
        } finally {
            in.close();
        }

        // Metadata is attached to the new item only after all of its content has been sent.
        ImageMetaDataInfo metadata = new ImageMetaDataInfo();
        metadata.setOwnerPUID(userPuid);
        metadata.setSubjectPUID(media.getPUID());
        metadata.setMetadata(options);
        loginHandler.getImageMetaDataCatalog().create(metadata);

        // The same item can go into several albums; the clipboard choice uses the clipboard
        // catalog instead.
        for (int i = 0; i < albumNames.length; i++) {
            if (CLIPBOARDALBUM.equals(albumNames[i])) {
                loginHandler.getClipboardCatalog().addToList(userPuid, media);
            } else {
                loginHandler.getCollectionListCatalog().addToList(album(albumNames[i]), media);
            }
        }
    }

    /**
     * @return the picture turned by the quarter turns of its edit actions, as
     *         JPEG bytes, or null when it has no actions
     */
    private static byte[] turned(File file, String[] actions) throws IOException {
        if (actions == null) {
            return null;
        }
        // A left turn counts as three right quarter turns, so the count modulo four gives the net
        // turn: two lefts and one right give 3 + 3 + 1 = 7, which is 3 quarter turns to the right.
        int turns = 0;
        for (int i = 0; i < actions.length; i++) {
            turns += EditImage.ROTATELEFT.equals(actions[i]) ? 3 : EditImage.ROTATERIGHT.equals(actions[i]) ? 1 : 0;
        }
        BufferedImage picture = ImageIO.read(file);
        // Each pass draws the picture a quarter turn clockwise into an image with width and height
        // swapped, so a point (x, y) lands at (height - y, x). With a net of zero turns the loop
        // does nothing, but the picture is still written out again as JPEG.
        for (int i = 0; i < turns % 4; i++) {
            BufferedImage right = new BufferedImage(picture.getHeight(), picture.getWidth(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = right.createGraphics();
            g.translate(picture.getHeight(), 0);
            g.rotate(Math.PI / 2);
            g.drawImage(picture, 0, 0, null);
            g.dispose();
            picture = right;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    /** The album of that name, created when the user has none. */
    private synchronized PUID album(String name) throws LoginException, CatalogException {
        // Synchronized so that two upload threads asking for the same missing album do not each
        // create one.
        PUID id = (PUID) albums.get(name);
        if (id == null) {
            CollectionListInfo album = new CollectionListInfo();
            album.setName(name);
            album.setOwnerPUID(userPuid);
            id = loginHandler.getCollectionListCatalog().create(album).getPUID();
            albums.put(name, id);
            newAlbums.put(name, id.toString());
        }
        return id;
    }

    /**
     * The failure is recorded before the event fires, so a listener that reads getFailedList on
     * FAILEDACTION finds the path; filesSent grows only after the listener returns.
     */
    private void finish(Parser parser, boolean sent) {
        if (!sent) {
            synchronized (failed) {
                failed.add(parser.getInputFile().getPath());
            }
        }
        fire(sent ? COMPLETEACTION : FAILEDACTION);
        filesSent++;
    }

    private void fire(final String command) {
        Runnable event = new Runnable() {
            public void run() {
                listener.actionPerformed(new ActionEvent(ServerUpload.this, ActionEvent.ACTION_PERFORMED, command));
            }
        };
        try {
            // invokeAndWait blocks the upload thread until the listener returns, so the counters
            // the listener reads do not change while it runs. fire is only reached from upload
            // threads, since invokeAndWait cannot be called on the event thread.
            SwingUtilities.invokeAndWait(event);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the upload goes on without that event.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // An exception thrown by the listener is logged and does not stop the upload.
            logger.error(e.getCause());
        }
    }

    /**
     * @return the user's albums: their PUIDs by name
     */
    public synchronized HashMap getImageAlbumList() throws LoginException, CatalogException {
        // Reloads the user and rebuilds the map on each call; when two albums share a name, the
        // one listed last wins.
        userPuid = loginHandler.getUserPUID();
        CollectionListCatalog catalog = loginHandler.getCollectionListCatalog();
        albums = new HashMap();
        for (Iterator i = catalog.findByOwner(userPuid, null).iterator(); i.hasNext();) {
            ItemInfo album = (ItemInfo) i.next();
            albums.put(album.getName(), album.getPUID());
        }
        // A copy, so callers cannot change the map that album uses.
        return new HashMap(albums);
    }

    /**
     * @return the albums that the group upload created: their PUIDs by name
     */
    public synchronized TreeMap getNewAlbumList() throws CatalogException {
        // A copy, so albums created later by running uploads do not change it.
        return new TreeMap(newAlbums);
    }

    public String[] getFailedList() {
        synchronized (failed) {
            // The array is a snapshot taken under the list's lock.
            return (String[]) failed.toArray(new String[failed.size()]);
        }
    }

    /** Stops a group upload: the files not sent yet are listed as failed. */
    public void cancelGroup() {
        canceled = true;
    }

    public long getFilesSent() {
        return filesSent;
    }

    public long getTotalFiles() {
        // Counts only the parsers given to the constructor.
        return parsers.length;
    }

    public long getCurrentBytesSent() {
        return currentBytesSent;
    }

    public long getTotalCurrentBytes() {
        return totalCurrentBytes;
    }

    public File getCurrentFile() {
        return currentFile;
    }
}
