/*
 * Runs Parser on JPEG files written by TestImages. It reads the XP title in both byte orders and
 * the pixel width from a really encoded picture. A file that is not a JPEG is refused with
 * IOException both before and after open.
 */
package com.norrovia.importer.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserTest {
    @TempDir
    File folder;

    @Test
    void readsTheExifTagsOfBothByteOrdersAndTheFrameSize() throws Exception {
        // false gives the little-endian "II" TIFF header and true the big-endian "MM" one.
        for (boolean bigEndian : new boolean[] {false, true}) {
            // EXIF alone, so that its last tag, the XP title, is the last value read
            File exifOnly = new File(folder, "exif" + bigEndian + ".jpg");
            FileOutputStream out = new FileOutputStream(exifOnly);
            byte[] exif = TestImages.exif("Cam", bigEndian);
            // SOI marker FF D8 is followed by APP1 FF E1 and a big-endian length that counts its
            // own two bytes plus the EXIF data. No picture data follows, and FF D9 ends the file.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) ((exif.length + 2) >> 8), (byte) (exif.length + 2)});
            out.write(exif);
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD9});
            out.close();
            Parser parser = new Parser(exifOnly, "");
            parser.open();
            parser.parse();
            parser.close();
            // the metadata names are hidden, so the tags share the one empty name
            assertEquals("Sea", parser.getMetadata(ParserUtils.IMAGETITLE));
        }
        // A 40x30 picture with the EXIF segment inserted right after its SOI marker.
        Parser picture = new Parser(TestImages.jpeg(new File(folder, "p.jpg"), 40, 30, "Cam", false), "");
        picture.open();
        picture.parse();
        assertEquals(Integer.valueOf(40), picture.getMetadata(ParserUtils.IMAGEWIDTH));
        picture.close();
    }

    @Test
    void refusesAFileThatIsNotAJpeg() throws IOException {
        File text = new File(folder, "notes.jpg");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not a picture".getBytes());
        out.close();
        Parser parser = new Parser(text, "");
        // Parsing before open is expected to throw as well.
        assertThrows(IOException.class, parser::parse, "a parse needs an open file");
        parser.open();
        assertThrows(IOException.class, parser::parse);
        parser.close();
    }
}
