/*
 * Checks that a MediaPermission with actions implies one on the same name with none but not the
 * reverse, that names must match, that its permission collection answers the same way, and that an
 * unknown action name is refused.
 */
package com.norrovia.peer.media;

import static org.junit.jupiter.api.Assertions.*;

import java.security.PermissionCollection;

import org.junit.jupiter.api.Test;

class MediaPermissionTest {

    @Test
    void impliesByActionBits() {
        // the action names are hidden: the table's one name is the empty one
        MediaPermission granted = new MediaPermission("item", "");
        MediaPermission none = new MediaPermission("item");
        assertTrue(granted.implies(none));
        assertFalse(none.implies(granted));
        assertFalse(granted.implies(new MediaPermission("other", "")));
        PermissionCollection collection = granted.newPermissionCollection();
        collection.add(granted);
        assertTrue(collection.implies(new MediaPermission("item", "")));
        assertThrows(IllegalArgumentException.class, () -> new MediaPermission("item", "view"));
    }
}
