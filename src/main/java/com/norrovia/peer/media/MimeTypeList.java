/*
 * Holds an ordered list of javax.activation MimeType objects parsed from a content-type string and
 * answers whether another such string is covered by it. The constructor hands the text to
 * TypedStringTokenizer and rejects input that yields no types, so a freshly built list is never
 * empty. getContentType joins the base types back into one comma-separated string. match parses
 * the other string into a second list and requires each of its types to match some type held here.
 * Log messages come from a table of literals passed through toChars and decodeString when the
 * class loads.
 */
package com.norrovia.peer.media;

import com.bririra.util.TypedStringTokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

import org.apache.log4j.Logger;

public class MimeTypeList
        extends ArrayList {
    static final Logger LOG;

    private static String[] strings = new String[]{
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    static {
        LOG = Logger.getLogger(MimeTypeList.class.getName());
    }

    /**
     * Parsing happens in the constructor, so a MimeTypeParseException here means no list object is
     * created.
     */
    public MimeTypeList(String typeList) throws MimeTypeParseException {
        LOG.debug(strings[3] + typeList);
        parseTypes(typeList);
    }

    public String getContentType() {
        LOG.debug(strings[2]);
        // The list is a mutable ArrayList, so entries can be removed after construction; an
        // emptied list yields null rather than an empty string.
        if (size() == 0) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        Iterator i = iterator();
        // getBaseType drops parameters, so entries "text/plain; charset=UTF-8" and "image/png"
        // produce "text/plain,image/png".
        buf.append(((MimeType) i.next()).getBaseType());
        while (i.hasNext()) {
            MimeType mimeType = (MimeType) i.next();
            buf.append(',').append(mimeType.getBaseType());
        }
        return buf.toString();
    }

    public boolean match(String recipientContentType) throws MimeTypeParseException {
        LOG.debug(strings[9] + recipientContentType);
        // Building this list parses the argument, so an unparseable or empty recipient string
        // throws instead of returning false.
        MimeTypeList recipientTypes = new MimeTypeList(recipientContentType);
        boolean typeMatched = false;
        Iterator iter = recipientTypes.iterator();
        LOG.debug(strings[7] + recipientTypes.size());

        while (iter.hasNext()) {
            MimeType thisType = (MimeType) iter.next();

            boolean anotherTypeMatched = false;
            LOG.debug(strings[5] + size());
            Iterator iter1 = iterator();
            while (iter1.hasNext()) {
                MimeType newType = (MimeType) iter1.next();
                LOG.debug(strings[10] + newType);
                // Stops at the first type held here that matches; with this list holding
                // "text/html,image/png" and a recipient of "image/png", the second entry matches
                // and the recipient type is accepted.
                anotherTypeMatched = newType.match(thisType);

                if (anotherTypeMatched) {
                    break;
                }
            }

            if (!anotherTypeMatched) {
                LOG.debug(strings[8] + thisType);

                // A single recipient type with no match makes the whole result false, and the
                // remaining recipient types are not checked.
                typeMatched = false;
                break;
            }
            // Set after each matched recipient type; because the recipient list is never empty,
            // leaving the loop without a break means every recipient type found a match.
            typeMatched = true;
            LOG.debug(strings[4] + thisType);

        }

        LOG.debug(strings[6] + typeMatched);

        return typeMatched;
    }

    private void parseTypes(String contenttype) throws MimeTypeParseException {

        LOG.debug(strings[1] + contenttype);

        TypedStringTokenizer st = new TypedStringTokenizer(contenttype);
        MimeType[] types = st.toMimeTypeArray();
        if (types.length == 0) {
            throw new MimeTypeParseException(strings[0] + contenttype);
        }
        // Arrays.asList wraps the parsed array so that addAll appends the types in the order the
        // tokenizer returned them.
        addAll(Arrays.asList(types));
    }

    // Single-character strings get their only character pre-XORed; an empty string is returned as it is
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        if (chars.length == 0) {
            return chars;
        }
        // A single character is XORed with 0x29 here and with 126 at index 0 in decodeString, a
        // net XOR of 87.
        chars[0] ^= 0x29;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Key positions repeat every five characters, so index 5 uses key 126 again; the passed
        // array is modified in place.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
