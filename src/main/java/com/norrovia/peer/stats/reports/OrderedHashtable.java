/*
 * A hash table that chains entries per bucket through next and also links every inserted entry on
 * an insertion list (head, tail, nextInOrder), so keys and elements run in insertion order. remove
 * drops an entry only from its bucket and blanks its key and value, leaving it on the insertion
 * list and counted in removedCount. collect later unlinks those blanked entries: put calls it once
 * more than half the table length are pending, and keys and elements clear them all. A null key
 * throws NullPointerException from hashCode.
 */
package com.norrovia.peer.stats.reports;

import java.util.Enumeration;

public class OrderedHashtable implements Cloneable {
    private static String internalErrorMessage = decodeString("".toCharArray());
    private int count;
    /**
     * With the default 101 buckets, (int)(0.5 * 101) = 50, so put cleans up only when more than 50
     * removed entries are pending.
     */
    private float cleanupRatio = 0.5f;
    private float loadFactor;
    /**
     * Counts blanked entries still on the insertion list; collect must bring it back to zero.
     */
    private int removedCount = 0;
    private HashEntry tail;
    private transient HashEntry[] table;
    private HashEntry head = null;
    /**
     * The count at which put grows the table; the default is (int)(101 * 0.75) = 75.
     */
    private int threshold;

    public OrderedHashtable(int initialCapacity, float loadFactor) {
        if (initialCapacity <= 0 || loadFactor <= 0.0f) {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.table = new HashEntry[initialCapacity];
        this.threshold = (int) (initialCapacity * loadFactor);
    }

    public OrderedHashtable(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    public OrderedHashtable() {
        this(101, 0.75f);
    }

    public int size() {
        return this.count;
    }

    public Enumeration keys() {
        collect(0);
        return new HashEnumerator(this.head, true);
    }

    public Enumeration elements() {
        collect(0);
        return new HashEnumerator(this.head, false);
    }

    public boolean containsKey(Object key) {
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        // Masking the sign bit keeps the index non-negative. For example, hash 205 with 101
        // buckets gives 205 % 101 = 4.
        HashEntry e = tab[(Integer.MAX_VALUE & hash) % tab.length];
        while (e != null) {
            // Removed entries are no longer in any bucket, so e.key is non-null here. The hash
            // test skips most equals calls.
            if (e.hash == hash && e.key.equals(key)) {
                return true;
            }
            e = e.next;
        }
        return false;
    }

    public Object get(Object key) {
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        HashEntry e = tab[(Integer.MAX_VALUE & hash) % tab.length];
        while (e != null) {
            if (e.hash == hash && e.key.equals(key)) {
                return e.value;
            }
            e = e.next;
        }
        return null;
    }

    public boolean remove(Object key) {
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        int index = (Integer.MAX_VALUE & hash) % tab.length;
        HashEntry e = tab[index];
        HashEntry last = null;
        while (e != null) {
            if (e.hash == hash && e.key.equals(key)) {
                // The null key marks the entry for collect and for HashEnumerator, which keep it
                // on the insertion list until then.
                e.key = null;
                e.value = null;
                if (last == null) {
                    tab[index] = e.next;
                } else {
                    last.next = e.next;
                }
                e.next = null;
                this.count--;
                this.removedCount++;
                return true;
            }
            last = e;
            e = e.next;
        }
        return false;
    }

    /**
     * Capacity grows to 2n + 1, for example 101 to 203, and the threshold becomes (int)(203 *
     * 0.75) = 152. Entries are pushed onto the front of their new buckets, which reverses order
     * within a bucket. The insertion list is untouched, so enumeration order holds.
     */
    protected void rehash() {
        int oldCapacity = this.table.length;
        HashEntry[] oldMap = this.table;
        int newCapacity = (oldCapacity * 2) + 1;
        HashEntry[] newMap = new HashEntry[newCapacity];
        this.threshold = (int) (newCapacity * this.loadFactor);
        this.table = newMap;
        int i = oldCapacity;
        do {
            // Counts i down from the old length, so buckets are visited from the last down to
            // index 0, then returns.
            if (i-- <= 0) {
                return;
            }
            HashEntry old = oldMap[i];
            while (old != null) {
                HashEntry moved = old;
                old = old.next;
                int index = (moved.hash & Integer.MAX_VALUE) % newCapacity;
                moved.next = newMap[index];
                newMap[index] = moved;
            }
        } while (true);
    }

    /**
     * Does nothing unless more than maxRemovedCount entries are pending, then walks the whole
     * insertion list unlinking keyless entries. Every keyless entry should be found this way, so a
     * nonzero count afterwards throws InternalError.
     */
    protected void collect(int maxRemovedCount) {
        if (this.removedCount > maxRemovedCount) {
            HashEntry e = this.head;
            HashEntry last = null;
            while (e != null) {
                if (e.key == null) {
                    if (last == null) {
                        this.head = e.nextInOrder;
                    } else {
                        last.nextInOrder = e.nextInOrder;
                    }
                    if (e.nextInOrder == null) {
                        // When the removed entry was last, tail moves back to the previous live
                        // entry. It is null if nothing is left, and head is null too.
                        this.tail = last;
                    }
                    e = e.nextInOrder;
                    this.removedCount--;
                    continue;
                }
                last = e;
                e = e.nextInOrder;
            }
            if (this.removedCount != 0) {
                throw new InternalError(internalErrorMessage);
            }
        }
    }

    public Object put(Object key, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        collect((int) (this.cleanupRatio * this.table.length));
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        int index = (Integer.MAX_VALUE & hash) % tab.length;
        HashEntry e = tab[index];
        while (true) {
            if (e == null) {
                break;
            } else if (e.hash == hash && e.key.equals(key)) {
                Object old = e.value;
                e.value = value;
                return old;
            } else {
                e = e.next;
            }
        }
        // tab and index belong to the old table, so after rehash the put is retried from the
        // start. With defaults, a new key arriving at count 75 grows the table to 203 first.
        if (this.count >= this.threshold) {
            rehash();
            return put(key, value);
        }
        HashEntry newEntry = new HashEntry();
        newEntry.hash = hash;
        newEntry.key = key;
        newEntry.value = value;
        // A new entry goes to the head of its bucket and to the tail of the insertion list.
        newEntry.next = tab[index];
        tab[index] = newEntry;
        if (this.head == null) {
            this.tail = newEntry;
            this.head = newEntry;
        } else {
            this.tail.nextInOrder = newEntry;
            this.tail = newEntry;
        }
        this.count++;
        return null;
    }

    /**
     * Copies only keyed entries, in insertion order, into a default 101-bucket table that grows as
     * needed. The copy starts with no pending removals and holds the same key and value
     * references.
     */
    public Object clone() {
        OrderedHashtable copy = new OrderedHashtable();
        HashEntry e = this.head;
        while (e != null) {
            if (e.key != null) {
                copy.put(e.key, e.value);
            }
            e = e.nextInOrder;
        }
        return copy;
    }

    /**
     * Rewrites the array in place. For example, index 8 takes key 4 because 8 % 5 is 3.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
