/*
 * Walks HashEntry records along their nextInOrder chain and yields either keys or values. Entries
 * whose key is null are skipped. next always holds the next entry with a key, or null, so
 * hasMoreElements is a plain null check.
 */
package com.norrovia.peer.stats.reports;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashEnumerator implements Enumeration {
    private static String noSuchElementMessage = decodeString("".toCharArray());
    HashEntry next;
    boolean returnKeys;

    HashEnumerator(HashEntry head, boolean keys) {
        this.next = head;
        // Skipping at construction sets up the invariant before the first hasMoreElements call.
        while (this.next != null && this.next.key == null) {
            this.next = this.next.nextInOrder;
        }
        this.returnKeys = keys;
    }

    public boolean hasMoreElements() {
        return this.next != null;
    }

    public Object nextElement() {
        if (this.next != null) {
            HashEntry e = this.next;
            this.next = this.next.nextInOrder;
            // Advancing past keyless entries now, not on the next call, keeps hasMoreElements
            // accurate.
            while (this.next != null && this.next.key == null) {
                this.next = this.next.nextInOrder;
            }
            return this.returnKeys ? e.key : e.value;
        }
        // Reached once the chain is used up.
        throw new NoSuchElementException(noSuchElementMessage);
    }

    /**
     * Rewrites the array in place. For example, index 5 takes key 105 because 5 % 5 is 0.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
