/*
 * Tests the FPxUtilities album helpers against one in-memory H2 database for the class, opened
 * once with two print products inserted. book creates a book album from XML through the properties
 * file path; the tests then read album info back, update it, price options, list a user's products
 * by status and category, and reorder pages.
 */
package com.norrovia.peer.pixami;

import static org.junit.jupiter.api.Assertions.*;

import com.pixami.core.PxAlbum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FPxUtilitiesTest {

    @TempDir
    static Path dir;

    static String config;
    /**
     * Shared connection the tests use to insert and read back; the utility calls given the config
     * path open their own.
     */
    static Connection con;

    @BeforeAll
    static void database() throws Throwable {
        config = dir.resolve("pixami.properties").toString();
        Files.writeString(Path.of(config), "url=jdbc:h2:mem:fpxutilities;DB_CLOSE_DELAY=-1\n");
        con = FPxUtilities.getDBConnection(config);
        // Product 110 is the book and 806 the card; the category and description read back with an
        // album come from these rows.
        insert("INSERT INTO PX_PRINTPRODUCT (ID, PRODUCTCATEGORY, DESCRIPTION) VALUES (?, ?, ?)", 110, "book", "Photo book");
        insert("INSERT INTO PX_PRINTPRODUCT (ID, PRODUCTCATEGORY, DESCRIPTION) VALUES (?, ?, ?)", 806, "card", "Card");
    }

    /**
     * Binds the values by position from 1, the first JDBC parameter index.
     */
    static void insert(String sql, Object... values) throws Exception {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    static String book(String user, String pages) throws Throwable {
        return FPxUtilities.createBookFromXML(config, null, "p1", user,
                "<album product='110' description='Trip' covercolor='red' covertype='hard' slipcase='1'>" + pages + "</album>");
    }

    @Test
    void bookFromXmlIsReadAndUpdated() throws Throwable {
        // Two pages give two page ids; the frame on the first page is not checked here.
        String id = book("reader", "<page><frame type='1' image='a'/></page><page/>");
        FPxUtilities.FPxAlbumInfo info = FPxUtilities.getAlbumInfo(con, id);
        // The product id and slipcase are compared as boxed Integers, so List.equals matches them
        // against the int literals.
        assertEquals(List.of("Trip", id, 110, "red", "hard", 1, "book", "Photo book"), List.of(info.m_strDescription,
                info.m_strAlbumId, info.m_iProductId, info.m_strCoverColor, info.m_strCoverType, info.m_iSlipCase,
                info.m_strProductCategory, info.m_strProductDescription));
        assertEquals(2, info.m_vstrPageIds.size());

        info.m_strDescription = "Holiday";
        info.m_strCoverColor = "blue";
        // The category read back follows the new product id, changing from book to card.
        info.m_iProductId = 806;
        FPxUtilities.updateAlbumInfo(con, info);
        FPxUtilities.FPxAlbumInfo read = FPxUtilities.getAlbumInfo(con, id);
        assertEquals(List.of("Holiday", "blue", 806, "card"),
                List.of(read.m_strDescription, read.m_strCoverColor, read.m_iProductId, read.m_strProductCategory));
    }

    /**
     * Counts open H2 sessions, so a call that leaves its connection open raises the count.
     */
    static long sessions() throws Exception {
        try (var rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void productsArePricedAndMadeForNewAccountsWithoutKeepingAConnection() throws Throwable {
        // The price 4.5 is stored as a number and returned formatted with two decimals as 4.50.
        insert("INSERT INTO PX_OPTIONPRICE VALUES (?, ?, ?, ?, ?)", "p1", "cover", 110, "linen", 4.5);
        long open = sessions();
        assertEquals("4.50", FPxUtilities.getAlbumPricingInfo(config, "p1", "cover").getProperty("linen"));
        String book = book("writer", "");
        String calendar = FPxUtilities.createCalendarFromXML(config, null, "p1", "planner", "<album product='110'/>");
        String card = FPxUtilities.createCardFromXML(config, null, "p1", "sender", "<album product='806'/>");
        // Equal counts before and after show that the pricing and creation calls closed the
        // connections they opened.
        assertEquals(open, sessions());
        // The calendar takes product 110 from its XML and the card 806.
        assertEquals(List.of(110, 110, 806), List.of(FPxUtilities.getAlbumInfo(con, book).m_iProductId,
                FPxUtilities.getAlbumInfo(con, calendar).m_iProductId, FPxUtilities.getAlbumInfo(con, card).m_iProductId));
    }

    @Test
    void usersProductsAreItsFinishedAlbumsOfTheCategoryUntilDeleted() throws Throwable {
        String finished = book("owner", "");
        book("owner", ""); // not finished
        book("other", "");
        PxAlbum album = PxAlbum.getAlbumByAlbumID(con, finished);
        // Status 1 marks the album finished, and only finished albums of the given user and
        // category are listed.
        album.m_iStatus = 1;
        album.update();

        Vector products = FPxUtilities.getProductsForUser(con, "p1", "owner", "book");
        assertEquals(1, products.size());
        assertEquals(finished, ((FPxUtilities.FPxAlbumInfo) products.get(0)).m_strAlbumId);
        assertTrue(FPxUtilities.getProductsForUser(con, "p1", "owner", "card").isEmpty());

        // Deleting sets status 2, which drops the album from the list.
        FPxUtilities.markAlbumAsDeleted(con, finished);
        assertEquals(2, PxAlbum.getAlbumByAlbumID(con, finished).m_iStatus);
        assertTrue(FPxUtilities.getProductsForUser(con, "p1", "owner", "book").isEmpty());
    }

    @Test
    void pagesAreReorderedOnlyWhenEveryPageIsGiven() throws Throwable {
        String id = book("arranger", "<page/><page/><page/>");
        Vector pages = FPxUtilities.getAlbumInfo(con, id).m_vstrPageIds;
        // The new order is given as a comma-separated list of every page id.
        FPxUtilities.reorderAlbumPages(con, id, pages.get(2) + "," + pages.get(0) + "," + pages.get(1));
        assertEquals(List.of(pages.get(2), pages.get(0), pages.get(1)), FPxUtilities.getAlbumInfo(con, id).m_vstrPageIds);

        // A list that leaves pages out is refused with an exception.
        assertThrows(Exception.class, () -> FPxUtilities.reorderAlbumPages(con, id, (String) pages.get(0)));
    }
}
