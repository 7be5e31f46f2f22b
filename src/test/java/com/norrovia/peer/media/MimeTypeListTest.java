/*
 * Tests expect MimeTypeList to keep its text as given, match only when every requested type is
 * offered, and refuse an empty list.
 */
package com.norrovia.peer.media;

import static org.junit.jupiter.api.Assertions.*;

import javax.activation.MimeTypeParseException;

import org.junit.jupiter.api.Test;

class MimeTypeListTest {

    @Test
    void matchesWhenEveryRecipientTypeIsOffered() throws Exception {
        MimeTypeList offered = new MimeTypeList("image/jpeg,image/*,text/plain");
        assertEquals("image/jpeg,image/*,text/plain", offered.getContentType());
        assertTrue(offered.match("image/png,text/plain"));
        assertFalse(offered.match("image/png,video/mpeg"));
        assertFalse(new MimeTypeList("text/plain").match("image/jpeg"));
    }

    @Test
    void anEmptyListIsRefused() {
        assertThrows(MimeTypeParseException.class, () -> new MimeTypeList(""));
    }
}
