/*
 * Runs MediaCatalogImpl against an in-memory H2 database built from the peer schema script and
 * passed through the db.url system property, with one media row inserted once for all tests.
 */
package com.norrovia.peer.media;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MediaCatalogTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * the catalog's own connections still see the row.
     */
    static final String URL = "jdbc:h2:mem:mediatest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:peer-schema.sql'";

    @BeforeAll
    static void rows() throws Exception {
        System.setProperty("db.url", URL);
        try (Connection c = DriverManager.getConnection(URL, "sa", "")) {
            // Column order follows the schema; the bound values are the media id, its name and its
            // asset id.
            PreparedStatement media = c.prepareStatement("INSERT INTO media VALUES (?, 'o1', 'u1', ?, ?, 'image', 'jpeg', 'c1')");
            media.setString(1, "m2");
            media.setString(2, "hill");
            media.setString(3, "a2");
            media.executeUpdate();
        }
    }

    @Test
    void findsByAssetId() throws Exception {
        MediaCatalogImpl catalog = new MediaCatalogImpl();
        MediaInfo info = catalog.findByAssetId("a2");
        assertEquals(PUID.valueOf("m2"), info.getPUID());
        assertEquals(PUID.valueOf("o1"), info.getOwnerPUID());
        assertEquals("hill", info.getName());
        assertEquals("a2", info.propertyMap().get("assetid"));
        // An unknown asset id throws instead of returning null, while an unmatched content type
        // gives an empty result.
        assertThrows(CatalogException.class, () -> catalog.findByAssetId("none"));
        assertTrue(catalog.findByContentType("video", "mpeg").isEmpty());
    }
}
