/*
 * Maps numeric Exif/TIFF tag IDs, including GPS tags 0 to 26 and the XP tags, to display strings
 * taken from a ResourceBundle, and turns XP tag values into plain strings. Class loading first
 * builds the key table encodedStrings by passing each entry through decryptChars and then
 * decryptString. It then loads the bundle and reads the fixed label constants. These static
 * initializers run in textual order, and each later one indexes the ones before it. The
 * tag-to-label map is static but is filled only when an instance is constructed, so callers must
 * create a ParserUtils before reading mKeyIdPair.
 */
package com.norrovia.importer.parser;

import java.util.HashMap;
import java.util.ResourceBundle;

public class ParserUtils {
	
	/**
	 * Marker bytes of a JPEG stream: 0xFF starts every marker, 0xD8 follows it for start-of-image
	 * and 0xE1 for the APP1 segment that carries Exif; 0x4D4D is the two-byte TIFF header for
	 * big-endian byte order.
	 */
	public static final int SJPEGMARKER = 0xFF;
	public static final int SAPP1MARKER = 0xE1;
	public static final int SSOIMARKER = 0xD8;
	public static final int SBIGENDIAN = 0x4D4D;
	
	/**
	 * In decimal these are 273, 278 and 279, which fall between the plain decimal IDs that
	 * initKeyIdPairs puts into the map.
	 */
	public static final int STRIPOFFSETSTAGID=0x0111;
	public static final int ROWSPERSTRIPTAGID=0x0116;
	public static final int STRIPBYTECOUNTSTAGID=0x0117;
	
	/**
	 * 0x0132 is 306, 0x9003 is 36867 and 0x9004 is 36868; all three map to the same bundle value
	 * in initKeyIdPairs, while EXIFIFDOFFSETTAGID gets no map entry.
	 */
	public static final int DATETIMETAGID 			= 0x0132;	
	public static final int EXIFIFDOFFSETTAGID 		= 0x8769;
	public static final int DATETIMEORIGINALTAGID 	= 0x9003;
	public static final int DATETIMEDIGITIZEDTAGID 	= 0x9004;	
	
	public static final int XPTITLETAGID 			= 0x9C9B; // 40091
	/**
	 * 0x9C9C to 0x9C9F are 40092 to 40095; the map holds entries for all of them but
	 * XPKEYWORDSTAGID, so looking that ID up yields null.
	 */
	public static final int XPCOMMENTSTAGID			= 0x9C9C;
	public static final int XPAUTHORTAGID			= 0x9C9D;
	public static final int XPKEYWORDSTAGID			= 0x9C9E;
	public static final int XPSUBJECTTAGID			= 0x9C9F;
	
	// Resource bundle keys, decoded when the class is loaded
	private static String[] encodedStrings = {
		
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars(""))
		
	};
	
	//  This Bundle contains the mapping between 2 byte tags as defined in the exif
	// specifications and their human readable values
	public static final ResourceBundle mResourceBundle = ResourceBundle.getBundle(decryptString(decryptChars("")));


	// Hashmap for key value pairs to be used for mapping. Project specific keyID pairs are
	// a subset of the static resource bundle data.
	public static HashMap mKeyIdPair;
	
	/**
	 * Each label is read through the same encodedStrings index as a map entry, so it equals that
	 * tag's map value: IMAGEHEIGHT uses 43 like tag 40963, IMAGEWIDTH uses 20 like 40962,
	 * CAMERAMAKE uses 93 like 271, CAMERAMODEL uses 68 like 272, and IMAGETITLE uses 88 like 270
	 * and XPTITLETAGID. DATESTRING and TIMESTRING (indices 100 and 99) match no map entry.
	 * getString throws MissingResourceException for an absent key, which aborts class
	 * initialization.
	 */
	public static final String IMAGEHEIGHT  	= new String(mResourceBundle.getString(encodedStrings[43]));
	public static final String IMAGEWIDTH		= new String(mResourceBundle.getString(encodedStrings[20]));
	public static final String DATESTRING 		= new String(mResourceBundle.getString(encodedStrings[100]));
	public static final String TIMESTRING 		= new String(mResourceBundle.getString(encodedStrings[99]));
	public static final String CAMERAMAKE 		= new String(mResourceBundle.getString(encodedStrings[93]));
	public static final String CAMERAMODEL 		= new String(mResourceBundle.getString(encodedStrings[68]));
	public static final String IMAGETITLE 		= new String(mResourceBundle.getString(encodedStrings[88]));
		
	/**
	 * Every construction replaces the shared static map with a freshly filled one, so instances
	 * hold no state of their own and mKeyIdPair stays null until the first instance is built.
	 */
	public ParserUtils()
	{
		// first initialize all the key ID pairs
		initKeyIdPairs();
	}
	
	/**
	 * Puts each known tag ID, boxed as Integer, against the bundle value for one encodedStrings
	 * index; a lookup with an Integer key returns that String, or null for any ID not put here.
	 * Several IDs share an index: index 63, for example, serves DATETIMETAGID,
	 * DATETIMEORIGINALTAGID and DATETIMEDIGITIZEDTAGID, so their values are equal.
	 */
	private void initKeyIdPairs()
	{
		// A new map is assigned rather than the old one being cleared, so code still holding the
		// previous reference keeps that full table while this one fills.
		mKeyIdPair = new HashMap();

		mKeyIdPair.put(new Integer(256), mResourceBundle.getString(encodedStrings[92]));
		mKeyIdPair.put(new Integer(257), mResourceBundle.getString(encodedStrings[74]));
		mKeyIdPair.put(new Integer(258), mResourceBundle.getString(encodedStrings[53]));
		mKeyIdPair.put(new Integer(259), mResourceBundle.getString(encodedStrings[61]));
		mKeyIdPair.put(new Integer(262), mResourceBundle.getString(encodedStrings[35]));
		mKeyIdPair.put(new Integer(270), mResourceBundle.getString(encodedStrings[88]));
		mKeyIdPair.put(new Integer(271), mResourceBundle.getString(encodedStrings[93]));
		mKeyIdPair.put(new Integer(272), mResourceBundle.getString(encodedStrings[68]));
		// Uses the named constants for 273, 278 and 279, which keeps the IDs in ascending order.
		mKeyIdPair.put(new Integer(STRIPOFFSETSTAGID), mResourceBundle.getString(encodedStrings[12]));
		mKeyIdPair.put(new Integer(274), mResourceBundle.getString(encodedStrings[18]));
		mKeyIdPair.put(new Integer(277), mResourceBundle.getString(encodedStrings[16]));
		mKeyIdPair.put(new Integer(ROWSPERSTRIPTAGID), mResourceBundle.getString(encodedStrings[38]));
		mKeyIdPair.put(new Integer(STRIPBYTECOUNTSTAGID), mResourceBundle.getString(encodedStrings[86]));
		mKeyIdPair.put(new Integer(282), mResourceBundle.getString(encodedStrings[65]));
		mKeyIdPair.put(new Integer(283), mResourceBundle.getString(encodedStrings[13]));
		mKeyIdPair.put(new Integer(284), mResourceBundle.getString(encodedStrings[50]));
		mKeyIdPair.put(new Integer(296), mResourceBundle.getString(encodedStrings[59]));
		mKeyIdPair.put(new Integer(301), mResourceBundle.getString(encodedStrings[42]));
		mKeyIdPair.put(new Integer(305), mResourceBundle.getString(encodedStrings[41]));
		mKeyIdPair.put(new Integer(DATETIMETAGID), mResourceBundle.getString(encodedStrings[63]));
		mKeyIdPair.put(new Integer(315), mResourceBundle.getString(encodedStrings[51]));
		mKeyIdPair.put(new Integer(318), mResourceBundle.getString(encodedStrings[55]));
		mKeyIdPair.put(new Integer(319), mResourceBundle.getString(encodedStrings[37]));
		mKeyIdPair.put(new Integer(513), mResourceBundle.getString(encodedStrings[28]));
		mKeyIdPair.put(new Integer(514), mResourceBundle.getString(encodedStrings[89]));
		mKeyIdPair.put(new Integer(529), mResourceBundle.getString(encodedStrings[77]));
		mKeyIdPair.put(new Integer(530), mResourceBundle.getString(encodedStrings[58]));
		mKeyIdPair.put(new Integer(531), mResourceBundle.getString(encodedStrings[78]));
		mKeyIdPair.put(new Integer(532), mResourceBundle.getString(encodedStrings[25]));
		mKeyIdPair.put(new Integer(33432), mResourceBundle.getString(encodedStrings[76]));
		mKeyIdPair.put(new Integer(33434), mResourceBundle.getString(encodedStrings[98]));
		mKeyIdPair.put(new Integer(33437), mResourceBundle.getString(encodedStrings[27]));
		mKeyIdPair.put(new Integer(34850), mResourceBundle.getString(encodedStrings[22]));
		mKeyIdPair.put(new Integer(34852), mResourceBundle.getString(encodedStrings[49]));
		mKeyIdPair.put(new Integer(34855), mResourceBundle.getString(encodedStrings[44]));
		mKeyIdPair.put(new Integer(34856), mResourceBundle.getString(encodedStrings[5]));
		mKeyIdPair.put(new Integer(36864), mResourceBundle.getString(encodedStrings[39]));
		// Tags 36867 and 36868 reuse index 63, the same value as DATETIMETAGID at 306.
		mKeyIdPair.put(new Integer(DATETIMEORIGINALTAGID), mResourceBundle.getString(encodedStrings[63]));
		mKeyIdPair.put(new Integer(DATETIMEDIGITIZEDTAGID), mResourceBundle.getString(encodedStrings[63]));
		mKeyIdPair.put(new Integer(37121), mResourceBundle.getString(encodedStrings[31]));
		mKeyIdPair.put(new Integer(37122), mResourceBundle.getString(encodedStrings[79]));
		mKeyIdPair.put(new Integer(37377), mResourceBundle.getString(encodedStrings[30]));
		mKeyIdPair.put(new Integer(37378), mResourceBundle.getString(encodedStrings[2]));
		mKeyIdPair.put(new Integer(37379), mResourceBundle.getString(encodedStrings[73]));
		mKeyIdPair.put(new Integer(37380), mResourceBundle.getString(encodedStrings[57]));
		mKeyIdPair.put(new Integer(37381), mResourceBundle.getString(encodedStrings[40]));
		mKeyIdPair.put(new Integer(37382), mResourceBundle.getString(encodedStrings[95]));
		mKeyIdPair.put(new Integer(37383), mResourceBundle.getString(encodedStrings[24]));
		mKeyIdPair.put(new Integer(37384), mResourceBundle.getString(encodedStrings[85]));
		mKeyIdPair.put(new Integer(37385), mResourceBundle.getString(encodedStrings[90]));
		mKeyIdPair.put(new Integer(37386), mResourceBundle.getString(encodedStrings[91]));
		mKeyIdPair.put(new Integer(37510), mResourceBundle.getString(encodedStrings[54]));
		mKeyIdPair.put(new Integer(37520), mResourceBundle.getString(encodedStrings[67]));
		mKeyIdPair.put(new Integer(37521), mResourceBundle.getString(encodedStrings[96]));
		mKeyIdPair.put(new Integer(37522), mResourceBundle.getString(encodedStrings[64]));
		mKeyIdPair.put(new Integer(40960), mResourceBundle.getString(encodedStrings[26]));
		mKeyIdPair.put(new Integer(40961), mResourceBundle.getString(encodedStrings[6]));
		mKeyIdPair.put(new Integer(40962), mResourceBundle.getString(encodedStrings[20]));
		mKeyIdPair.put(new Integer(40963), mResourceBundle.getString(encodedStrings[43]));
		mKeyIdPair.put(new Integer(40964), mResourceBundle.getString(encodedStrings[70]));
		mKeyIdPair.put(new Integer(41483), mResourceBundle.getString(encodedStrings[21]));
		mKeyIdPair.put(new Integer(41484), mResourceBundle.getString(encodedStrings[94]));
		mKeyIdPair.put(new Integer(41486), mResourceBundle.getString(encodedStrings[33]));
		mKeyIdPair.put(new Integer(41487), mResourceBundle.getString(encodedStrings[7]));
		mKeyIdPair.put(new Integer(41488), mResourceBundle.getString(encodedStrings[34]));
		mKeyIdPair.put(new Integer(41492), mResourceBundle.getString(encodedStrings[11]));
		mKeyIdPair.put(new Integer(41493), mResourceBundle.getString(encodedStrings[71]));
		mKeyIdPair.put(new Integer(41495), mResourceBundle.getString(encodedStrings[66]));
		mKeyIdPair.put(new Integer(41728), mResourceBundle.getString(encodedStrings[80]));
		mKeyIdPair.put(new Integer(41729), mResourceBundle.getString(encodedStrings[97]));
		mKeyIdPair.put(new Integer(41730), mResourceBundle.getString(encodedStrings[0]));
		mKeyIdPair.put(new Integer(41731), mResourceBundle.getString(encodedStrings[23]));
		mKeyIdPair.put(new Integer(41732), mResourceBundle.getString(encodedStrings[47]));
		mKeyIdPair.put(new Integer(41733), mResourceBundle.getString(encodedStrings[8]));
		// GPS specific keys
		mKeyIdPair.put(new Integer(0), mResourceBundle.getString(encodedStrings[81]));
		// GPS IDs 0 to 26 share the map with the other tags without colliding, since the lowest
		// non-GPS ID put here is 256; a lookup cannot tell which directory an ID came from.
		mKeyIdPair.put(new Integer(1), mResourceBundle.getString(encodedStrings[36]));
		mKeyIdPair.put(new Integer(2), mResourceBundle.getString(encodedStrings[29]));
		mKeyIdPair.put(new Integer(3), mResourceBundle.getString(encodedStrings[82]));
		mKeyIdPair.put(new Integer(4), mResourceBundle.getString(encodedStrings[1]));
		mKeyIdPair.put(new Integer(5), mResourceBundle.getString(encodedStrings[48]));
		mKeyIdPair.put(new Integer(6), mResourceBundle.getString(encodedStrings[32]));
		mKeyIdPair.put(new Integer(7), mResourceBundle.getString(encodedStrings[46]));
		mKeyIdPair.put(new Integer(8), mResourceBundle.getString(encodedStrings[9]));
		mKeyIdPair.put(new Integer(9), mResourceBundle.getString(encodedStrings[4]));
		mKeyIdPair.put(new Integer(10), mResourceBundle.getString(encodedStrings[83]));
		mKeyIdPair.put(new Integer(11), mResourceBundle.getString(encodedStrings[60]));
		mKeyIdPair.put(new Integer(12), mResourceBundle.getString(encodedStrings[72]));
		mKeyIdPair.put(new Integer(13), mResourceBundle.getString(encodedStrings[52]));
		mKeyIdPair.put(new Integer(14), mResourceBundle.getString(encodedStrings[56]));
		mKeyIdPair.put(new Integer(15), mResourceBundle.getString(encodedStrings[15]));
		mKeyIdPair.put(new Integer(16), mResourceBundle.getString(encodedStrings[62]));
		mKeyIdPair.put(new Integer(17), mResourceBundle.getString(encodedStrings[17]));
		mKeyIdPair.put(new Integer(18), mResourceBundle.getString(encodedStrings[10]));
		mKeyIdPair.put(new Integer(19), mResourceBundle.getString(encodedStrings[75]));
		mKeyIdPair.put(new Integer(20), mResourceBundle.getString(encodedStrings[19]));
		mKeyIdPair.put(new Integer(21), mResourceBundle.getString(encodedStrings[69]));
		mKeyIdPair.put(new Integer(22), mResourceBundle.getString(encodedStrings[87]));
		mKeyIdPair.put(new Integer(23), mResourceBundle.getString(encodedStrings[3]));
		mKeyIdPair.put(new Integer(24), mResourceBundle.getString(encodedStrings[14]));
		mKeyIdPair.put(new Integer(25), mResourceBundle.getString(encodedStrings[45]));
		mKeyIdPair.put(new Integer(26), mResourceBundle.getString(encodedStrings[84]));
		//XP specific
		mKeyIdPair.put(new Integer(XPTITLETAGID), mResourceBundle.getString(encodedStrings[88]));
		// The XP IDs reuse indices from the main table: comments uses 54 like 37510, author uses
		// 51 like 315 and subject uses 76 like 33432, so each returns the same value as its
		// counterpart.
		mKeyIdPair.put(new Integer(XPCOMMENTSTAGID), mResourceBundle.getString(encodedStrings[54]));
		mKeyIdPair.put(new Integer(XPAUTHORTAGID), mResourceBundle.getString(encodedStrings[51]));
		mKeyIdPair.put(new Integer(XPSUBJECTTAGID), mResourceBundle.getString(encodedStrings[76]));
	
	}
	
	/**
	 * Keeps the first char of each two-char pair, that is, the chars at even positions, and drops
	 * the rest. The loop runs length/2 times, so an odd length loses its last char: for the five
	 * chars T, NUL, i, NUL, t only positions 0 and 2 are read, giving "Ti".
	 */
	public static String getXPValue(String xpKeyValue) {
		String returnValue = null;
		
		// Null gives null, and an input shorter than two chars yields a zero-length result, not
		// null.
		if (xpKeyValue != null) {
			
			// The capacity equals the output length exactly, since one char is kept per pair.
			StringBuffer unicodeConvertedXPKeyVal = new StringBuffer(xpKeyValue.length()/2);
			// remember unicode string of 16 bit chars make the size doubled...
			for (int i=0; i< (xpKeyValue.length()/2); i++) {
				// ignore the unicode Info at the offset's
				char characterVal = xpKeyValue.charAt(2*i);
				unicodeConvertedXPKeyVal.append(characterVal);
			}
		
			returnValue = new String(unicodeConvertedXPKeyVal);
		}
		
		return returnValue;	
	
	}
	
	/**
	 * Returns the char array of s, changed only when it holds exactly one char, whose value is
	 * XORed with 126; empty and longer inputs come back as the plain toCharArray result. Every
	 * call here passes its result straight to decryptString, so a one-char input is XORed twice at
	 * position 0.
	 */
	private static char[] decryptChars (final String s) {
		final char[]c=s.toCharArray();
		if (c.length<2){
			if (c.length==0) {
				return c;
			}
			// The single char gets 126 here and then 77 at position 0 in decryptString.
			c[0]^=126;
			return c;
		}
		return c;
	}
	
	/**
	 * XORs each char in place with a key picked by its position modulo 5, cycling 77, 93, 72, 20,
	 * 126; for example, position 7 gives 7 % 5 = 2 and key 72. The two branches walk the array in
	 * opposite directions, but each position is changed independently, so both give the same
	 * chars. The result is interned, so equal outputs share one String instance.
	 */
	private static String decryptString (final char[] c) {
		if (c.length<=1)
			for (int i=0;i!=c.length;i++) {
			c[i]^=((i%5)==0)?77:((i%5)==1)?93:((i%5)==2)?72:((i%5)==3)?20:126;
			}
		else
			for (int i=c.length;--i>=0 ;){
				c[i]^=((i%5)==0)?77:((i%5)==1)?93:((i%5)==2)?72:((i%5)==3)?20:126;
			}
		
		return new String(c).intern();
		
	}	
	
	
}
