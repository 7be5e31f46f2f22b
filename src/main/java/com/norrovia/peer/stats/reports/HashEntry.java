package com.norrovia.peer.stats.reports;

/**
 * An entry of OrderedHashtable: chained in its bucket by next and in
 * insertion order by nextInOrder. A removed entry keeps its place in the
 * order with a null key until the table collects it.
 */
class HashEntry {
    int hash;
    Object key;
    Object value;
    HashEntry next;
    HashEntry nextInOrder;
}
