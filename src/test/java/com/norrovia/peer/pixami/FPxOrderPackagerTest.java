/*
 * Exercises FPxOrderPackager against an in-memory H2 database named in a properties file written
 * once for the class. init has to run exactly once before start; the worker is then driven through
 * suspend and resume, an order is built and its logged XML inspected, and the image list gathered
 * for an order is read through reflection. await and state poll the packager, since its worker
 * changes state on its own thread.
 */
package com.norrovia.peer.pixami;

import static org.junit.jupiter.api.Assertions.*;

import com.pixami.demo.PxOrder;
import com.pixami.demo.PxOrderItem;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FPxOrderPackagerTest {

    @TempDir
    static Path dir;

    /**
     * Path of the shared properties file written in settings and reused by every test, so all of
     * them work on the same in-memory database.
     */
    static String config;

    @BeforeAll
    static void settings() throws Exception {
        config = dir.resolve("pixami.properties").toString();
        // every packager setting is under the hidden, empty key: it names the mapper class
        Files.writeString(Path.of(config), "url=jdbc:h2:mem:packager;DB_CLOSE_DELAY=-1\n=com.pixami.core.PxDirectoryImageMapper\n");
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Up to 300 checks 100 ms apart, about thirty seconds, before the final assertion.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Turns any Throwable from the state getters into an AssertionError, because a BooleanSupplier
     * cannot throw checked exceptions.
     */
    static boolean state(FPxOrderPackager packager, boolean suspended, boolean running) {
        try {
            return packager.is_suspended() == suspended && packager.is_running() == running;
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void initNeedsTheMapperClassAndHappensOnce() throws Throwable {
        Path noMapper = dir.resolve("nomapper.properties");
        Files.writeString(noMapper, "url=jdbc:h2:mem:packager;DB_CLOSE_DELAY=-1\n");
        // Without the mapper entry init fails.
        assertThrows(Throwable.class, () -> new FPxOrderPackager().init(noMapper.toString(), false));

        FPxOrderPackager packager = new FPxOrderPackager();
        // start before init fails, and a second init on the same packager fails too.
        assertThrows(Throwable.class, packager::start);
        packager.init(config, true);
        assertThrows(Throwable.class, () -> packager.init(config, false));
    }

    @Test
    void workerIsSuspendedResumedAndWaitsWithNothingToSend() throws Throwable {
        FPxOrderPackager packager = new FPxOrderPackager();
        packager.init(config, false);
        packager.start();
        packager.suspend();
        await(() -> state(packager, true, true));
        packager.resume();
        await(() -> state(packager, false, true));
        // With no orders to send, the resumed worker stays running and unsuspended for half a
        // second instead of ending.
        Thread.sleep(500);
        assertTrue(state(packager, false, true));
    }

    @Test
    void orderForTheFulfillerCarriesItsAddressAsText() throws Throwable {
        FPxOrderPackager packager = new FPxOrderPackager();
        packager.init(config, false);
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger(FPxOrderPackager.class.getName());
        logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        logger.setLevel(Level.DEBUG);
        PxOrder order = PxOrder.newOrderWithEverythingToGo(FPxUtilities.getDBConnection(config), "1", 40, "ground",
                "Ann", "", "Lee & <Sons>", "1 Road", "", "Town", "ST", "12345", "US", "555");
        // the order is logged as it is built; its post is blocked, as the fulfiller's request method is hidden
        assertThrows(Exception.class, () -> packager.sendOrder(order.getId()));
        // The name fields are logged joined with no separator and with XML escapes, so the
        // ampersand and angle brackets appear as entities.
        assertTrue(log.toString().contains("AnnLee &amp; &lt;Sons&gt;"), log::toString);
    }

    @Test
    void imageListHoldsEachImageOnceWithItsFile() throws Throwable {
        FPxOrderPackager packager = new FPxOrderPackager();
        packager.init(config, false);
        Connection con = FPxUtilities.getDBConnection(config);
        Path photo = Files.write(dir.resolve("photo.jpg"), new byte[1234]);

        // The album refers to asset 1234 twice and also has an empty image, a frame of type 2, and
        // fixed-aspect and static frames with other references; only the plain reference 1234 is
        // expected in the list.
        String album = FPxUtilities.getPxDirectInstance(config).CreateAlbumFromXML(1, "<album product='110'>"
                + "<page><frame type='1' image='pxref:peer/1234'/><frame type='2'/><frame type='1' image=''/></page>"
                + "<page><frame type='1' image='pxref:peer/1234'/><frame type='1' fixedaspect='1' image='pxref:peer/5'/>"
                + "<frame type='1' static='1' image='pxref:peer/6'/></page></album>", 0, null);
        PxOrder order = PxOrder.newOrderWithEverythingToGo(con, "1", 40, "ground", "Ann", "", "Lee", "1 Road", "",
                "Town", "ST", "12345", "US", "555");
        // The same photo file in two image items is listed once, keyed by its own path.
        PxOrderItem.newImageItem(con, order.getId(), photo.toString(), 2, 100);
        PxOrderItem.newImageItem(con, order.getId(), photo.toString(), 1, 101);
        PxOrderItem.newAlbumItem(con, order.getId(), album, 1, 110);

        Map<String, String> files = new HashMap<>();
        Map<String, Long> sizes = new HashMap<>();
        for (Object image : packager.getImageList(order.getId())) {
            String ref = (String) field(image, "m_strImageRef");
            files.put(ref, (String) field(image, "m_strImageFilePath"));
            sizes.put(ref, (Long) field(image, "m_iFileSize"));
        }
        // The asset reference maps to a folder under assets/cache built from the id split into
        // three-digit levels, resolved against the working directory.
        assertEquals(Map.of(photo.toString(), photo.toString(),
                "pxref:peer/1234", new File("assets/cache/000/001/234/.").getAbsolutePath()), files);
        // The size is the file's byte length, 1234 here.
        assertEquals(1234L, sizes.get(photo.toString()));

        packager.updateOrderStatus(order.getId());
        // The status is read back from the database rather than from the order object, so the
        // update must have been stored.
        assertEquals(50, PxOrder.getOrderByOrderID(con, order.getId()).m_iStatus);
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, by reflection.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
