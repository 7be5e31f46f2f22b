/*
 * Checks the asset librarian's path naming, its counter kept in a file and its result report. A
 * NameSpaceManager is configured with three base folders under a temporary directory, two named
 * flag strings and a MIME type to extension mapping, and the expected paths show ids zero-padded
 * to nine digits and split into three-digit folders.
 */
package com.norrovia.peer.assetLibrarian;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetLibrarianTest {

    @TempDir
    Path dir;

    static final String S = File.separator;

    private NameSpaceManager manager() {
        Configuration config = new Configuration();
        config.setProperty("originalsBaseDirectory", dir + S + "o");
        config.setProperty("cachedDirectory", dir + S + "c");
        config.setProperty("temporaryDirectory", dir + S + "t");
        config.setProperty("small", "-resize 100");
        config.setProperty("sepia", "-sepia");
        config.setProperty("image/jpeg", "jpg");
        NameSpaceManager manager = new NameSpaceManager();
        manager.setConfiguration(config);
        return manager;
    }

    @Test
    void idsAreSplitIntoDirectoryLevels() throws Exception {
        NameSpaceManager m = manager();
        // Id 7 pads to 000000007 and splits as 000/000/007, and the last path segment is the
        // extension itself rather than a file name carrying it.
        assertEquals(dir + S + "o" + S + "000" + S + "000" + S + "007" + S + "jpg", m.getOriginalAssetPath("7", "jpg"));
        assertEquals(dir + S + "o" + S + "000" + S + "001" + S + "234" + S + "tif", m.getFullResolutionAssetPath("1234", "tif"));
        // The cached name joins the flags for the size and the style with a space, then adds the
        // extension mapped from image/jpeg.
        assertEquals(dir + S + "c" + S + "123" + S + "456" + S + "789" + S + "-resize 100 -sepia.jpg",
                m.getCachedAssetPath(new AssetSpecification("123456789", "small", "sepia", "image/jpeg")));

        // A file named from the current time is created in the temporary folder first; the path
        // returned must differ from it and must not exist yet.
        String taken = dir + S + "t" + S + new Date() + ".jpg";
        new File(taken).getParentFile().mkdirs();
        new File(taken).createNewFile();
        String temporary = m.getTemporaryAssetPath("jpg");
        assertTrue(temporary.startsWith(dir + S + "t" + S) && temporary.endsWith(".jpg"));
        assertNotEquals(taken, temporary);
        assertFalse(new File(temporary).exists());
    }

    @Test
    void flagsHoldTheSizeAndAnyStyle() {
        NameSpaceManager m = manager();
        // An empty style adds nothing, not even a trailing space.
        assertEquals("-resize 100 -sepia", m.getFlags(new AssetSpecification("1", "small", "sepia", "image/jpeg")));
        assertEquals("-resize 100", m.getFlags(new AssetSpecification("1", "small", "", "image/jpeg")));
    }

    @Test
    void counterIsCreatedIncrementedAcrossInstancesAndReset() throws Exception {
        String path = dir.resolve("counter").toString();
        // A missing counter file reads as 0, and since the value lives in the file, a second
        // instance on the same path continues from it.
        NonVolitileCounter counter = new NonVolitileCounter(path);
        assertEquals("0", counter.getCounterValue());
        assertEquals("1", counter.incrementCounterValue());
        assertEquals("2", new NonVolitileCounter(path).incrementCounterValue());
        // Calling it on a file that already exists keeps the stored value.
        counter.createCounterFileIfNeeded();
        assertEquals("2", counter.getCounterValue());
        counter.resetCounterValue();
        assertEquals("0", counter.getCounterValue());
        // The file is read as a number with the line end ignored, so 40000 followed by a newline
        // increments to 40001.
        Files.writeString(Path.of(path), "40000\n");
        assertEquals("40001", counter.incrementCounterValue());
    }

    @Test
    void resultReportsTheStoredAsset() {
        StoreAssetResult result = new StoreAssetResult();
        result.setAssetID("42");
        result.setWasConverted();
        result.setConversionString("-resize 100");
        result.setElapsedTime(1500);
        ImageInformation input = new ImageInformation();
        result.setInputImageInformation(input);
        result.setOutputImageInformation(input);
        // 1500 ms formats as seconds with one decimal, and the separator follows the locale.
        assertTrue(result.getFormattedTime().matches("1[.,]5"));

        String report = result.toString();
        for (String part : new String[]{"42", "true", "-resize 100", result.getFormattedTime()}) {
            assertTrue(report.contains(part), part);
        }
        // When input and output are the same object its text appears only once in the report,
        // while a distinct output is added as well.
        assertEquals(report.indexOf(input.toString()), report.lastIndexOf(input.toString()));

        ImageInformation output = new ImageInformation();
        result.setOutputImageInformation(output);
        assertTrue(result.toString().contains(output.toString()));
    }
}
