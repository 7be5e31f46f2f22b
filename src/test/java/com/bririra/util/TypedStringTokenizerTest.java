/*
 * Checks TypedStringTokenizer's conversion of a comma-separated string into typed arrays and sets,
 * its errors on bad tokens, and the joining of values back into one string.
 */
package com.bririra.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import javax.activation.MimeTypeParseException;

import org.junit.jupiter.api.Test;

class TypedStringTokenizerTest {

    @Test
    void tokensConvertToTheirTypesWithTheDefaultCommaDelimiter() throws Exception {
        assertArrayEquals(new Integer[] {1, 22, -3}, new TypedStringTokenizer("1,22,-3").toIntegerArray());
        assertArrayEquals(new Long[] {5L, 6L}, new TypedStringTokenizer("5,6").toLongArray());
        // Rationals are built from pairs of tokens: 1,2 gives 1/2, 3,6 gives 3/6, and the unpaired
        // 7 is dropped.
        Rational[] halves = new TypedStringTokenizer("1,2,3,6,7").toRationalArray();
        assertEquals(2, halves.length, "an odd trailing token makes no rational");
        assertEquals(0.5f, halves[0].toFloat());
        // 3/6 equals 1/2, yet toString keeps its own numerator and denominator.
        assertEquals(halves[0], halves[1]);
        assertEquals("3/6", halves[1].toString());
        Set classes = new TypedStringTokenizer("java.lang.String").toClassSet();
        assertTrue(classes.contains(String.class));
        assertEquals("java.lang.String", TypedStringTokenizer.classSettoTokenizedString(classes));
    }

    @Test
    void errorsAndEmptyInputs() throws Exception {
        assertThrows(NumberFormatException.class, () -> new TypedStringTokenizer("1,x").toIntegerArray());
        assertThrows(ClassNotFoundException.class, () -> new TypedStringTokenizer("no.such.Type").toClassSet());
        assertEquals("image/jpeg", new TypedStringTokenizer("image/jpeg").toMimeTypeArray()[0].getBaseType());
        assertThrows(MimeTypeParseException.class, () -> new TypedStringTokenizer("image/jpeg,broken").toMimeTypeArray());
        // An empty array joins to null rather than to an empty string.
        assertNull(TypedStringTokenizer.toTokenizedString(new Object[0]));
        String joined = TypedStringTokenizer.toTokenizedString(new Object[] {"a", "b"});
        // Joining "a" and "b" and then splitting the result again gives back both tokens.
        assertArrayEquals(new String[] {"a", "b"}, new TypedStringTokenizer(joined).toStringArray());
    }
}
