package com.bririra.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces escaped tokens in a string by the text they stand for. Each entry
 * maps the replacement text to the regular expression that finds its escaped
 * form.
 */
public class EscapedTokenUtil  {

	public static String unescape(String input) {
		String output=input;
		for (Enumeration enumer = replacements.keys();enumer.hasMoreElements();) 
		{
			String replacement=(String)(enumer.nextElement());
			Matcher m=Pattern.compile((String) replacements.get(replacement)).matcher(output);
			if (m.find())
				output=m.replaceAll(replacement);
		}
		
		return output;
	}
	/**
	 * Masks the only character of a one-character string with 0x5b. Longer
	 * strings are returned unchanged.
	 * 
	 * @param string
	 * @return
	 */
	private static char[] toXorChars(String string) {
		char data[] = string.toCharArray();
		if (data.length >= 2) {
			return data;
		} else if (data.length != 0) {
			data[0] ^= 0x5b;
		}
		return data;
	}

	/**
	 * Unmasks every character with a rotating five-value key and returns the
	 * interned string.
	 * 
	 * @param data
	 * @return
	 */
	private static String fromXorChars(char[] data) {
		for (int i = 0; i < data.length; i++) {
			int hash;
			switch (i % 5) {
			case 0:
				hash = 42;
				break;
			case 1:
				hash = 25;
				break;
			case 2:
				hash = 94;
				break;
			case 3:
				hash = 122;
				break;
			default:
				hash = 0x5b;
				break;
			}
			data[i] ^= hash;
		}
		return new String(data).intern();
	}

	static Hashtable replacements = new Hashtable();
	static {
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put(fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put(fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("", fromXorChars(toXorChars("")));
		replacements.put("\n", fromXorChars(toXorChars("")));
	}
}
