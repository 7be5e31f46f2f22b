/*
 * Checks ParserUtils's reading of XP strings, where each character is followed by a zero byte, and
 * RequestTemplate's field list read from lines of text.
 */
package com.norrovia.importer.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class ParserTablesTest {

    @Test
    void xpValuesDropTheirHighBytes() {
        assertEquals("Sea", ParserUtils.getXPValue("S\0e\0a\0"));
        // With the last zero byte missing, the final character is dropped as well: "S\0e\0a" gives
        // "Se".
        assertEquals("Se", ParserUtils.getXPValue("S\0e\0a"));
        assertNull(ParserUtils.getXPValue(null));
        // mKeyIdPair is read only after an instance has been made.
        new ParserUtils();
        assertNotNull(ParserUtils.mKeyIdPair.get(Integer.valueOf(ParserUtils.XPTITLETAGID)));
    }

    @Test
    void requestTemplateKeepsTheNonBlankTrimmedLines() throws Exception {
        RequestTemplate template = new RequestTemplate();
        assertEquals(0, template.GetNumFields());
        assertNull(template.GetIndexedField(0));
        template.BuildTemplateFromFile(new BufferedReader(new StringReader(" title \n\n  \nalbum\n")));
        assertEquals(2, template.GetNumFields());
        assertEquals("title", template.GetIndexedField(0));
        assertEquals("album", template.GetIndexedField(1));
        assertNull(template.GetIndexedField(2));
    }
}
