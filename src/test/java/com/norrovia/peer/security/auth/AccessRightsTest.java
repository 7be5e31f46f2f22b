/*
 * Exercises the access-right classes: a textual key is parsed into a map from each principal to
 * its permission collection, then `MethodPermissions` is checked for adding, implying and removing
 * actions, for refusing foreign permission types and for its read-only state.
 * `AllMethodsPermission` is checked as a grant that implies everything. Each test builds its own
 * objects, so the tests share no state.
 */
package com.norrovia.peer.security.auth;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.PropertyPermission;

import com.sun.security.auth.UserPrincipal;

import org.junit.jupiter.api.Test;

class AccessRightsTest {
    /**
     * The key format names the principal and permission classes in full, so these class names are
     * spliced into the keys below.
     */
    static final String USER = UserPrincipal.class.getName(), METHOD = MethodPermission.class.getName();

    @Test
    void keyGivesEachPrincipalItsMethodPermissions() throws Exception {
        // Each entry has five colon-separated fields: principal class, principal name, permission
        // class, permission name and actions. Entries are separated by semicolons. Bob's entry has
        // spaces around its colons and a trailing semicolon, and it must still parse.
        String key = USER + ":ann:" + METHOD + ":ann:a.B.get,a.B.put; "
                + USER + " : bob : " + METHOD + " : bob : a.B.get;"
                + USER + ":root:" + AllMethodsPermission.class.getName() + ":all:all";
        Map map = AccessRightUtils.createPermissionsMap(Arrays.asList(AccessRightUtils.parseAccessRightKey(key)));
        // There is one entry per principal: ann, bob and root.
        assertEquals(3, map.size());
        PermissionCollection ann = (PermissionCollection) map.get(new UserPrincipal("ann"));
        PermissionCollection bob = (PermissionCollection) map.get(new UserPrincipal("bob"));
        assertTrue(ann instanceof MethodPermissions);
        // The actions are listed in the opposite order from the key, so action order must not
        // matter to `implies`.
        assertTrue(ann.implies(new MethodPermission("ann", "a.B.put,a.B.get")));
        assertTrue(bob.implies(new MethodPermission("bob", "a.B.get")));
        assertFalse(bob.implies(new MethodPermission("bob", "a.B.put")));
        // Bob holds `a.B.get` but under his own name, so a permission named ann with the same
        // action is not implied. The name must match as well as the actions.
        assertFalse(bob.implies(new MethodPermission("ann", "a.B.get")));
        // Root's collection comes from `AllMethodsPermission`, so any name and action pass.
        assertTrue(((PermissionCollection) map.get(new UserPrincipal("root"))).implies(new MethodPermission("x", "y")));
        // A permission class name that cannot be loaded makes parsing plus map building fail with
        // `AccessRightException`.
        assertThrows(AccessRightException.class, () -> AccessRightUtils.createPermissionsMap(
                Arrays.asList(AccessRightUtils.parseAccessRightKey(USER + ":ann:no.Such:ann:a"))));
    }

    @Test
    void collectionAddsImpliesAndRemovesActions() {
        MethodPermissions perms = new MethodPermissions();
        perms.add("ann", "a.B.get,a.B.put,a.B.del");
        // This name-only permission for ann must not wipe her three earlier actions, as the next
        // assertion shows.
        perms.add(new MethodPermission("ann"));
        assertTrue(perms.implies(new MethodPermission("ann", "a.B.get,a.B.del")));
        assertFalse(perms.implies(new MethodPermission("bob", "a.B.get")));
        // Removal takes away only the listed actions; `put` and `del` stay granted.
        perms.remove(new MethodPermission("ann", "a.B.get"));
        assertFalse(perms.implies(new MethodPermission("ann", "a.B.get")));
        assertTrue(perms.implies(new MethodPermission("ann", "a.B.put,a.B.del")));
        perms.remove(new MethodPermission("ann", "a.B.put,a.B.del"));
        // Once every action of ann is removed, her entry is gone and the collection is empty.
        assertFalse(perms.elements().hasMoreElements());

        // a second permission of that name is merged into the first, under the name
        perms.add("bob", "a.B.get");
        perms.add("bob", "a.B.put");
        Enumeration stored = perms.elements();
        assertEquals("bob", ((Permission) stored.nextElement()).getName());
        assertFalse(stored.hasMoreElements());
    }

    @Test
    void collectionRefusesOtherTypesAndChangesWhenReadOnly() {
        MethodPermissions perms = new MethodPermissions();
        Permission other = new PropertyPermission("x", "read");
        // A foreign permission type is refused with `IllegalArgumentException` by `implies` as
        // well as by `add`, rather than answered with false.
        assertThrows(IllegalArgumentException.class, () -> perms.add(other));
        assertThrows(IllegalArgumentException.class, () -> perms.implies(other));
        perms.setReadOnly();
        // After `setReadOnly`, both the name-and-actions `add` and `remove` throw
        // `SecurityException`.
        assertThrows(SecurityException.class, () -> perms.add("ann", "a.B.get"));
        assertThrows(SecurityException.class, () -> perms.remove(new MethodPermission("ann", "a.B.get")));
    }

    @Test
    void allMethodsPermissionImpliesEverything() {
        PermissionCollection all = new AllMethodsPermission().newPermissionCollection();
        all.add(new AllMethodsPermission("ignored", "ignored"));
        assertTrue(all.implies(new MethodPermission("ann", "a.B.get")));
        assertTrue(all.implies(new AllMethodsPermission()));
        // The grant implies even an unrelated `PropertyPermission`. The next line shows the
        // relation is one-way: a method permission never implies `AllMethodsPermission`.
        assertTrue(new AllMethodsPermission().implies(new PropertyPermission("x", "read")));
        assertFalse(new MethodPermission("ann", "a.B.get").implies(new AllMethodsPermission()));
    }
}
