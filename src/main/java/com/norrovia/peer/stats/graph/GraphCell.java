/*
 * Holds the display attributes of one graph cell as plain strings, with no validation in any
 * setter. getFormattedName is the only logic: it returns "" when no name is set, the whole name
 * when there is no limit, or the name clipped to maxLength and ended with a shared suffix.
 */
package com.norrovia.peer.stats.graph;

public class GraphCell {
    /**
     * Decoded once at class load and appended whenever a name is clipped.
     */
    private static String truncationSuffix = decodeString("".toCharArray());
    String alignment = null;
    String imageFile = null;
    String link = null;
    /**
     * -1 means no limit, and any negative value turns clipping off.
     */
    int maxLength = -1;
    String name = null;
    String vAlignment = null;
    String width = null;

    public String getImageFile() {
        return this.imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlignment() {
        return this.alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getVAlignment() {
        return this.vAlignment;
    }

    public void setVAlignment(String vAlignment) {
        this.vAlignment = vAlignment;
    }

    /**
     * Take a name "abcdefgh" of 8 characters with maxLength 5. Since 8 > 5, the first 4 characters
     * "abcd" are kept and the suffix is added. A name of exactly 5 characters is returned
     * unchanged.
     */
    public String getFormattedName() {
        if (this.name == null) {
            return "";
        }
        if (this.maxLength < 0) {
            return this.name;
        }
        if (this.name.length() > this.maxLength) {
            return this.name.substring(0, this.maxLength - 1) + truncationSuffix;
        }
        return this.name;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getWidth() {
        return this.width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Rewrites the array in place. For example, index 3 takes key 86 because 3 % 5 is 3.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
