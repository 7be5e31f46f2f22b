package com.bririra.util;

import com.norrovia.log.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

/**
 * TypedStringTokenizer is a StringTokenizer extension which provides the
 * toFoo() methods.
 * 
 */
public class TypedStringTokenizer extends StringTokenizer {
	static final Log log = Log.getLog(tokenClass().getName());

	/**
	 * Constructs a string tokenizer for the specified string with the default
	 * delimiters.
	 * 
	 * @param str
	 *            a string to be parsed.
	 */
	public TypedStringTokenizer(String str) {
		super(str, ",", false);
	}

	/**
	 * Constructs a string tokenizer for the specified string with the specified
	 * delimiters.
	 * 
	 * @param str
	 *            a string to be parsed.
	 * @param delim
	 *            the delimiters.
	 */
	public TypedStringTokenizer(String str, String delim) {
		super(str, delim, false);
	}

	/**
	 * Returns the names of the classes in the set separated by ',', or null
	 * for a null or empty set.
	 * 
	 * @return classes in string separated by ','
	 */
	public static String classSettoTokenizedString(Set input) {
		if ((input == null) || (input.isEmpty())) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			Iterator it = input.iterator();
			sb.append(((Class) it.next()).getName());
			while (it.hasNext()) {
				sb.append(',');
				sb.append(((Class) it.next()).getName());
			}
			return sb.toString();
		}
	}

	/**
	 * 
	 * @return the set of classes named by the remaining tokens
	 * @throws ClassNotFoundException
	 *             when one of the tokens does not name a loadable class
	 */
	public Set toClassSet() throws ClassNotFoundException {
		int size = this.countTokens();
		Set out = new HashSet(size);
		for (int i = 0; i < size; i++) {
			Class c = Class.forName(this.nextToken());
			out.add(c);
		}
		return out;
	}

	public Float[] toFloatArray() throws NumberFormatException {
		Float outresult[] = new Float[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			try {
				outresult[i] = new Float(this.nextToken());
			} catch (NoSuchElementException e) {
				;
			}
			i++;
		}
		return outresult;
	}

	public Integer[] toIntegerArray() throws NumberFormatException {
		Integer outresult[] = new Integer[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			try {
				outresult[i] = new Integer(this.nextToken());
			} catch (NoSuchElementException e) {
				;
			}
			i++;
		}
		return outresult;
	}

	public Long[] toLongArray() throws NumberFormatException {
		Long outresult[] = new Long[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			try {
				outresult[i] = new Long(this.nextToken());
			} catch (NoSuchElementException e) {
				;
			}
			i++;
		}
		return outresult;
	}

	public MimeType[] toMimeTypeArray() throws MimeTypeParseException {
		MimeType outresult[] = new MimeType[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			try {
				outresult[i] = new MimeType(this.nextToken());
			} catch (MimeTypeParseException mfe) {
				throw mfe;
			}
			i++;
		}
		return outresult;
	}

	public Rational[] toRationalArray() throws NumberFormatException {
		Rational outresult[] = new Rational[this.countTokens() / 2];
		int i = 0;
		while (i < outresult.length) {
			try {
				Integer n = new Integer(this.nextToken());
				Integer d = new Integer(this.nextToken());
				outresult[i] = new Rational(n, d);
			} catch (NoSuchElementException e) {
				;
			}
			i++;
		}
		return outresult;
	}

	public Short[] toShortArray() throws NumberFormatException {
		Short outresult[] = new Short[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			try {
				outresult[i] = new Short(this.nextToken());
			} catch (NoSuchElementException e) {
				;
			}
			i++;
		}
		return outresult;
	}

	public String[] toStringArray() {
		String outresult[] = new String[this.countTokens()];
		int i = 0;
		while (i < outresult.length) {
			outresult[i] = this.nextToken();
			i++;
		}
		return outresult;
	}

	public Set toStringSet() {
		int size = this.countTokens();
		Set out = new HashSet(size);
		for (int i = 0; i < size; i++) {
			String token = this.nextToken();
			out.add(token);
		}
		return out;
	}

	/**
	 * Return the contents of an array as comma-delimited tokens, or null for a
	 * null or empty array.
	 * 
	 * @return String
	 */
	public static String toTokenizedString(Object[] input) {
		if ((input == null) || (input.length == 0)) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(input[0].toString());
			for (int i = 1; i < input.length; i++) {
				sb.append(',');
				sb.append(input[i].toString());
			}
			return sb.toString();
		}
	}

	/**
	 * 
	 * @return String containing array representation suitable for
	 *         TypedStringTokenizer
	 */
	public static String toTokenizedString(Set input) {
		if ((input == null) || (input.isEmpty())) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			Iterator it = input.iterator();
			sb.append((String) (it.next()));
			while (it.hasNext()) {
				sb.append(',');
				sb.append((String) (it.next()));
			}
			return sb.toString();
		}
	}

	static Class tokenClass;

	private static Class tokenClass() {
		if (tokenClass == null) {
			// the class name is stored masked and unmasked on first use
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int hash;
				switch (i % 5) {
				case 0:
					hash = 28;
					break;
				case 1:
					hash = 26;
					break;
				case 2:
					hash = 4;
					break;
				case 3:
					hash = 85;
					break;
				default:
					hash = 77;
					break;
				}
				chars[i] ^= hash;
			}
			tokenClass = TypedStringTokenizer.class;
		}
		return tokenClass;
	}

}
