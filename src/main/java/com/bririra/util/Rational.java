/*
 * Holds a fraction as two Integer fields, built from two strings, one delimited string or two
 * Integers. equals and hashCode both go through toFloat, so 1/2 and 2/4 count as equal.
 */
package com.bririra.util;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Rational implements Serializable {

  private static String[] strings = null;
  static {
    // the literals are stored masked and unmasked once at class load
    String[] masked = { "", "" };
    // Each character is XORed with key[i % 5], so the key repeats every five characters.
    int[] key = { 73, 72, 85, 109, 45 };
    strings = new String[masked.length];
    for (int n = 0; n < masked.length; n++) {
      char[] chars = masked[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] ^= key[i % 5];
      }
      strings[n] = new String(chars).intern();
    }
  }
  
  Integer numerator = null;
  Integer denominator= null;
  
  /**
   * Constructor for Rational.
   */
  public Rational(String n, String d) throws NumberFormatException {
    super();
    numerator = new Integer(n);
    denominator = new Integer(d);  
  }

  /**
   * Constructor for Rational.
   */
  public Rational(String text) throws NumberFormatException {
    super();
    StringTokenizer st = new StringTokenizer(text, strings[1]);
    boolean error = true;
    // Exactly two tokens are required; any other count leaves error true and throws.
    if(st.countTokens() == 2) {
      try {
        numerator = new Integer(st.nextToken());
        denominator = new Integer(st.nextToken());
        error = false;
      } catch(NoSuchElementException nsee) { error = false; }
    }
    if(error)
      throw new NumberFormatException(strings[0]);
  }

  public Rational(Integer n, Integer d) {
    super();
    numerator = n;
    denominator = d;  
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Rational))
      return false;
    return ((Rational) obj).toFloat().equals(toFloat());
  }

  public int hashCode() {
    // Truncating the quotient keeps hashes consistent with equals: 7/2 gives 3.5 and hash 3.
    return toFloat().intValue();
  }

  /**
   * This method converts this object to a <b>Float</b>.
   */
  public Float toFloat() {
    // The cast makes this float division, so 1/2 gives 0.5 rather than 0, and a zero denominator
    // yields infinity or NaN instead of throwing.
    return new Float((float) numerator.intValue() / denominator.intValue());
  }
  
  /**
	 * @see java.lang.Object#toString()
	 */
  public String toString() {
    return numerator.toString() + "/" + denominator.toString();
  }

}
