/*
 * Builds JPEG files by encoding a blank picture with ImageIO and splicing an APP1 EXIF segment in
 * after its first two bytes, the SOI marker. exif lays out the TIFF data by hand in either byte
 * order. entry writes one 12-byte directory entry through put, and put writes an integer one byte
 * at a time.
 */
package com.norrovia.importer.parser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Writes the JPEG files of the tests, with an EXIF segment of a camera
 * make, a date taken in the EXIF directory and an XP title.
 */
public class TestImages {

    public static File jpeg(File file, int width, int height, String make, boolean bigEndian) throws IOException {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] image = picture.toByteArray();
        byte[] exif = exif(make, bigEndian);
        FileOutputStream out = new FileOutputStream(file);
        // The first two bytes are the SOI marker; the APP1 segment goes right after them, and the
        // rest of the encoded picture follows.
        out.write(image, 0, 2);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) ((exif.length + 2) >> 8), (byte) (exif.length + 2)});
        out.write(exif);
        out.write(image, 2, image.length - 2);
        out.close();
        return file;
    }

    /** "Exif\0\0", a TIFF header, IFD0 (make, title, EXIF pointer) and the EXIF IFD (date taken). */
    static byte[] exif(String make, boolean bigEndian) {
        byte[] makeBytes = (make + "\0").getBytes(StandardCharsets.ISO_8859_1);
        byte[] title = "S\0e\0a\0\0\0".getBytes(StandardCharsets.ISO_8859_1);
        byte[] date = "2026:07:01 12:30:00\0".getBytes(StandardCharsets.ISO_8859_1);
        // Offsets count from the TIFF header. IFD0 at 8 holds a 2-byte count, three 12-byte
        // entries and a 4-byte next pointer, so the EXIF IFD starts at 8+2+36+4=50. With one entry
        // there, the data area starts at 50+2+12+4=68.
        int ifd0 = 8, exifIfd = ifd0 + 2 + 3 * 12 + 4, data = exifIfd + 2 + 12 + 4;
        byte[] t = new byte[data + makeBytes.length + title.length + date.length];
        // The byte-order mark is written big-endian; its two bytes are equal, so 0x4D4D gives "MM"
        // and 0x4949 gives "II".
        put(t, 0, bigEndian ? 0x4D4D : 0x4949, 2, true);
        put(t, 2, 42, 2, bigEndian);
        put(t, 4, ifd0, 4, bigEndian);
        put(t, ifd0, 3, 2, bigEndian);
        entry(t, ifd0 + 2, 0x010F, 2, makeBytes.length, data, bigEndian);
        entry(t, ifd0 + 14, 0x8769, 4, 1, exifIfd, bigEndian);
        // Type 1 means bytes; the count is the title's full 8 bytes, including the closing zeros.
        entry(t, ifd0 + 26, 0x9C9B, 1, title.length, data + makeBytes.length, bigEndian);
        put(t, exifIfd, 1, 2, bigEndian);
        entry(t, exifIfd + 2, 0x9003, 2, date.length, data + makeBytes.length + title.length, bigEndian);
        System.arraycopy(makeBytes, 0, t, data, makeBytes.length);
        System.arraycopy(title, 0, t, data + makeBytes.length, title.length);
        System.arraycopy(date, 0, t, data + makeBytes.length + title.length, date.length);
        byte[] segment = new byte[6 + t.length];
        System.arraycopy("Exif\0\0".getBytes(StandardCharsets.ISO_8859_1), 0, segment, 0, 6);
        System.arraycopy(t, 0, segment, 6, t.length);
        return segment;
    }

    private static void entry(byte[] t, int at, int tag, int type, int count, int value, boolean bigEndian) {
        put(t, at, tag, 2, bigEndian);
        put(t, at + 2, type, 2, bigEndian);
        put(t, at + 4, count, 4, bigEndian);
        put(t, at + 8, value, 4, bigEndian);
    }

    private static void put(byte[] t, int at, int value, int length, boolean bigEndian) {
        for (int i = 0; i < length; i++) {
            // Byte i holds bits 8i to 8i+7. Big-endian places it counting from the end, so 0x010F
            // in two bytes becomes 01 0F, and little-endian gives 0F 01.
            t[at + (bigEndian ? length - 1 - i : i)] = (byte) (value >> (8 * i));
        }
    }
}
