package com.norrovia.peer.media;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.DAO.databean.MediaDataBean;
import com.norrovia.peer.DAO.impl.MediaDAOimpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MediaCatalogTest {

    static final String URL = "jdbc:h2:mem:mediatest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:peer-schema.sql'";

    @BeforeAll
    static void rows() throws Exception {
        System.setProperty("db.url", URL);
        try (Connection c = DriverManager.getConnection(URL, "sa", "")) {
            PreparedStatement media = c.prepareStatement("INSERT INTO media VALUES (?, 'o1', 'u1', ?, ?, 'image', ?, 'c1')");
            String[][] rows = {{"m1", "sea", "a1", "jpeg"}, {"m2", "hill", "a2", "jpeg"}, {"m3", "sea", "a3", "jpeg"}, {"m4", "sea", "a4", "png"}};
            for (String[] row : rows) {
                for (int i = 0; i < 4; i++)
                    media.setString(i + 1, row[i]);
                media.executeUpdate();
            }
            PreparedStatement meta = c.prepareStatement("INSERT INTO imagemetadata VALUES (?, ?, ?)");
            String[][] metas = {{"d1", "m3", "2001-01-01 00:00:00"}, {"d2", "m1", "2002-01-01 00:00:00"}, {"d3", "m4", "2000-01-01 00:00:00"}};
            for (String[] row : metas) {
                meta.setString(1, row[0]);
                meta.setString(2, row[1]);
                meta.setTimestamp(3, Timestamp.valueOf(row[2]));
                meta.executeUpdate();
            }
        }
    }

    static List<String> puids(Collection rows) {
        List<String> puids = new ArrayList<>();
        for (Object row : rows)
            puids.add(((MediaDataBean) row).getPuid());
        return puids;
    }

    @Test
    void findsByAssetId() throws Exception {
        MediaCatalogImpl catalog = new MediaCatalogImpl();
        MediaInfo info = catalog.findByAssetId("a2");
        assertEquals(PUID.valueOf("m2"), info.getPUID());
        assertEquals(PUID.valueOf("o1"), info.getOwnerPUID());
        assertEquals("hill", info.getName());
        assertEquals("a2", info.propertyMap().get("assetid"));
        assertThrows(CatalogException.class, () -> catalog.findByAssetId("none"));
        assertTrue(catalog.findByContentType("video", "mpeg").isEmpty());
    }

    @Test
    void daoFindsPageTheirRows() throws Exception {
        MediaDAOimpl dao = new MediaDAOimpl();
        assertEquals(List.of("m1", "m2", "m3"), puids(dao.findByContenttype("image", "jpeg", 0, 0)));
        assertEquals(List.of("m2", "m3"), puids(dao.findByContenttype("image", "jpeg", 1, 2)));
        assertEquals(List.of("m3", "m4"), puids(dao.findByName("sea", "c1", 1, 5)));
        assertEquals(List.of("m1"), puids(dao.findByUploadsessionpuid(PUID.valueOf("u1"), "c1", 0, 1)));
        assertEquals(List.of("m4", "m3"), puids(dao.findAllMetaDataJoin("imagemetadata.datetaken", 0, 2)));
        assertEquals(List.of("m1", "m3"),
                puids(dao.findByJoin("imagemetadata.subjectpuid = media.puid", "imagemetadata", "imagemetadata.puid DESC", 1, 2)));
    }
}
