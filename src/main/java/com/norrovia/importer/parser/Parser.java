package com.norrovia.importer.parser;

import com.bririra.util.Rational;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the metadata of a media file (the markers and EXIF tags of a JPEG,
 * named as ParserUtils names them) and keeps it beside the metadata that
 * the importer inserts, for the screens and for the upload. It also keeps
 * the list of edit actions (rotations) that are to be applied to the file.
 */
public class Parser {

	private final File inputFile;
	private RandomAccessFile file = null;
	private final Hashtable metadata = new Hashtable();
	private final Vector actions = new Vector();

	/**
	 * @param inputFile the media file
	 * @param name the callers' name for the parse (a hidden string); not used
	 */
	public Parser(File inputFile, String name) {
		this.inputFile = inputFile;
		if (ParserUtils.mKeyIdPair == null)
			new ParserUtils();
	}

	public File getInputFile() {
		return inputFile;
	}

	public void open() throws IOException {
		close();
		file = new RandomAccessFile(inputFile, "r");
	}

	public void close() throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}

	/**
	 * Reads the JPEG markers of the open file: the image size from its frame
	 * header and the tags of its EXIF segment.
	 */
	public void parse() throws IOException {
		if (file == null)
			throw new IOException("The file is not open: " + inputFile);
		file.seek(0);
		if (file.readUnsignedByte() != ParserUtils.SJPEGMARKER || file.readUnsignedByte() != ParserUtils.SSOIMARKER)
			throw new IOException("Not a JPEG file: " + inputFile);
		while (file.getFilePointer() < file.length()) {
			if (file.readUnsignedByte() != ParserUtils.SJPEGMARKER)
				break;
			int marker = file.readUnsignedByte();
			if (marker == 0xD9 || marker == 0xDA) // end of image, start of scan
				break;
			byte[] segment = new byte[file.readUnsignedShort() - 2];
			file.readFully(segment);
			if (marker == ParserUtils.SAPP1MARKER && segment.length > 14 && new String(segment, 0, 4, "ISO-8859-1").equals("Exif"))
				parseExif(segment, 6);
			else if (marker >= 0xC0 && marker <= 0xC3 && segment.length >= 5) {
				metadata.put(ParserUtils.IMAGEHEIGHT, new Integer((int) number(segment, 1, 2, true)));
				metadata.put(ParserUtils.IMAGEWIDTH, new Integer((int) number(segment, 3, 2, true)));
			}
		}
	}

	private void parseExif(byte[] b, int tiff) {
		boolean bigEndian = number(b, tiff, 2, true) == ParserUtils.SBIGENDIAN;
		parseDirectory(b, tiff, tiff + (int) number(b, tiff + 4, 4, bigEndian), bigEndian, 0);
	}

	private void parseDirectory(byte[] b, int tiff, int at, boolean bigEndian, int depth) {
		if (at < tiff || at + 2 > b.length || depth > 2)
			return;
		int count = (int) number(b, at, 2, bigEndian);
		for (int i = 0; i < count && at + 14 + i * 12 <= b.length; i++) {
			int entry = at + 2 + i * 12;
			int tag = (int) number(b, entry, 2, bigEndian);
			int type = (int) number(b, entry + 2, 2, bigEndian);
			int n = (int) number(b, entry + 4, 4, bigEndian);
			int size = n * (type == 3 ? 2 : type == 4 || type == 9 ? 4 : type == 5 || type == 10 ? 8 : 1);
			int value = size <= 4 ? entry + 8 : tiff + (int) number(b, entry + 8, 4, bigEndian);
			if (tag == ParserUtils.EXIFIFDOFFSETTAGID) {
				parseDirectory(b, tiff, tiff + (int) number(b, value, 4, bigEndian), bigEndian, depth + 1);
				continue;
			}
			Object name = ParserUtils.mKeyIdPair.get(new Integer(tag));
			if (name == null || size < 0 || value < tiff || value + size > b.length)
				continue;
			Object read = null;
			if (type == 2)
				read = new String(b, value, size, java.nio.charset.StandardCharsets.ISO_8859_1).replace("\0", "").trim();
			else if (tag >= ParserUtils.XPTITLETAGID && tag <= ParserUtils.XPSUBJECTTAGID)
				read = ParserUtils.getXPValue(new String(b, value, size, java.nio.charset.StandardCharsets.ISO_8859_1)).replace("\0", "");
			else if (n == 1 && (type == 3 || type == 4 || type == 9))
				read = new Long(number(b, value, type == 3 ? 2 : 4, bigEndian));
			else if (n == 1 && (type == 5 || type == 10))
				read = new Rational(new Integer((int) number(b, value, 4, bigEndian)), new Integer((int) number(b, value + 4, 4, bigEndian)));
			if (read == null)
				continue;
			if (tag == ParserUtils.DATETIMETAGID || tag == ParserUtils.DATETIMEORIGINALTAGID || tag == ParserUtils.DATETIMEDIGITIZEDTAGID) {
				String[] dateAndTime = ((String) read).split(" ");
				metadata.put(ParserUtils.DATESTRING, dateAndTime[0]);
				if (dateAndTime.length > 1)
					metadata.put(ParserUtils.TIMESTRING, dateAndTime[1]);
			}
			metadata.put(name, read);
		}
	}

	private static long number(byte[] b, int at, int length, boolean bigEndian) {
		long n = 0;
		for (int i = 0; i < length; i++)
			n |= (long) (b[at + i] & 0xFF) << (8 * (bigEndian ? length - 1 - i : i));
		return n;
	}

	/**
	 * @param name the callers' name for the export (a hidden string); not used
	 * @param mode 1 for the upload, with list values as String[]; 2 for the
	 *            screens' category table, with list values as Vector
	 * @return the metadata, by name
	 */
	public Hashtable export(String name, int mode) {
		Hashtable out = new Hashtable(metadata);
		if (mode == 2) {
			for (Enumeration e = metadata.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (metadata.get(key) instanceof String[]) {
					String[] values = (String[]) metadata.get(key);
					Vector list = new Vector();
					for (int i = 0; i < values.length; i++)
						list.addElement(values[i]);
					out.put(key, list);
				}
			}
		}
		return out;
	}

	public Object getMetadata(Object key) {
		return metadata.get(key);
	}

	public void insertMetadata(Object key, Object value) {
		metadata.put(key, value);
	}

	public void setMetadata(Object key, Object value) {
		metadata.put(key, value);
	}

	public void removeMetadata(Object key) {
		metadata.remove(key);
	}

	public void addAction(String action) {
		actions.addElement(action);
	}

	/**
	 * @return the edit actions in the order they were made, or null when none
	 */
	public String[] getActionList() {
		if (actions.isEmpty())
			return null;
		return (String[]) actions.toArray(new String[actions.size()]);
	}
}
