/*
 * Tests three statistics helpers: `OrderedHashtable` keeping insertion order across overwrite,
 * remove, re-insert, clone and rehash; `GraphCell` shortening names to a maximum length; and
 * `Gueststats` answering absent properties with empty defaults.
 */
package com.norrovia.peer.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import com.norrovia.peer.stats.graph.GraphCell;
import com.norrovia.peer.stats.reports.Gueststats;
import com.norrovia.peer.stats.reports.OrderedHashtable;

class StatsTest {

    @Test
    void orderedHashtableKeepsInsertionOrderThroughRemoveCollectAndRehash() {
        // With a capacity of 3, the twenty puts force several rehashes, and the key order must
        // survive them.
        OrderedHashtable table = new OrderedHashtable(3);
        for (int i = 0; i < 20; i++) {
            // `put` returns the previous value, which is null for a new key.
            assertNull(table.put("k" + i, Integer.valueOf(i)));
        }
        // Overwriting `k5` returns the old 5 and, as the expected list shows, leaves `k5` in its
        // original place.
        assertEquals(Integer.valueOf(5), table.put("k5", Integer.valueOf(50)));
        // Unlike `Hashtable`, `remove` answers a boolean, and it answers false once the key is
        // gone.
        assertTrue(table.remove("k0"));
        assertTrue(table.remove("k7"));
        assertFalse(table.remove("k7"));
        // A removed key put back goes to the end, which is why `k0` is appended last below.
        table.put("k0", Integer.valueOf(0));
        List keys = Collections.list(table.keys());
        List expected = new ArrayList();
        for (int i = 1; i < 20; i++) {
            if (i != 7) {
                expected.add("k" + i);
            }
        }
        // The expected order is `k1` to `k19` without `k7`, then `k0`: 19 keys, matching `size`.
        expected.add("k0");
        assertEquals(expected, keys);
        assertEquals(19, table.size());
        assertEquals(Integer.valueOf(50), table.get("k5"));
        assertFalse(table.containsKey("k7"));
        assertNull(table.get("k7"));
        assertEquals(keys, Collections.list(((OrderedHashtable) table.clone()).keys()));
        Enumeration values = table.elements();
        // Values come in key order, so the first is `k1`'s value, 1.
        assertEquals(Integer.valueOf(1), values.nextElement());
        // As in `Hashtable`, null values are refused.
        assertThrows(NullPointerException.class, () -> table.put("x", null));
        Enumeration none = new OrderedHashtable().keys();
        assertFalse(none.hasMoreElements());
        // An empty table's enumeration throws at once.
        assertThrows(NoSuchElementException.class, none::nextElement);
    }

    @Test
    void graphCellTruncatesLongNames() {
        GraphCell cell = new GraphCell();
        assertEquals("", cell.getFormattedName());
        cell.setName("holidays");
        assertEquals("holidays", cell.getFormattedName());
        cell.setMaxLength(5);
        // the truncation suffix is a hidden string, so only the shortened name remains
        assertEquals("holi", cell.getFormattedName());
        cell.setMaxLength(8);
        // A maximum equal to the name's length leaves it whole.
        assertEquals("holidays", cell.getFormattedName());
    }

    @Test
    void gueststatsAnswersMissingPropertiesWithDefaults() {
        Gueststats stats = new Gueststats();
        stats.setPropteryPrefix("guest.");
        // With the prefix set, the missing property gives an empty string, and `getInt` gives 0
        // instead of failing.
        assertEquals("", stats.getProp("visits"));
        assertEquals(0, stats.getInt("visits"));
    }
}
