/*
 * Checks `ServerUtils`' pool of `NewServerContext` objects, where the same id yields the same
 * instance. A context can be looked up by URL string, by principal name or by a properties map,
 * and can be removed. Further tests cover a context's encrypt/decrypt round trip,
 * `createItemInfo`, and the peer name and PUID read from system properties.
 */
package com.norrovia.peer.util;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.media.MediaInfo;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServerContextTest {

    @Test
    void contextsArePooledByIdPrincipalAndProperties() {
        // An unknown id creates a context whose URL is that id.
        NewServerContext a = ServerUtils.getServerContext("a");
        assertEquals("a", a.getServerContextURL());
        assertSame(a, ServerUtils.getServerContext("a"));
        assertNotSame(a, ServerUtils.getServerContext("b"));
        // A null id gives the default context.
        assertSame(ServerUtils.getDefaultServerContext(), ServerUtils.getServerContext((String) null));

        Principal alice = () -> "alice";
        NewServerContext byPrincipal = ServerUtils.getServerContext(alice);
        assertSame(alice, byPrincipal.getCallerPrincipal());
        // A different `Principal` object with the same name, and even the plain string "alice",
        // find the same context. Principals are therefore pooled by name, in the same key space as
        // URLs.
        assertSame(byPrincipal, ServerUtils.getServerContext((Principal) () -> "alice"));
        assertSame(byPrincipal, ServerUtils.getServerContext("alice"));

        // the id's key is hidden: it is the context's PROVIDER_URL
        Map properties = new HashMap();
        properties.put(NewServerContext.PROVIDER_URL, "c");
        // `putServerContext` returns the id, which it takes from `PROVIDER_URL`.
        assertEquals("c", ServerUtils.putServerContext(properties));
        NewServerContext c = ServerUtils.getServerContext("c");
        assertSame(c, ServerUtils.getServerContext(properties));
        ServerUtils.removeServerContext("c");
        // After removal, the same properties build a fresh context instead of the old one.
        assertNotSame(c, ServerUtils.getServerContext(properties));

        NewServerContext byUrl = new NewServerContext("d");
        assertEquals("d", byUrl.getServerContextURL());
        // A context made directly from a URL still has a non-null caller principal.
        assertNotNull(byUrl.getCallerPrincipal());
    }

    @Test
    void encryptsAndDecrypts() throws Exception {
        NewServerContext context = new NewServerContext();
        // Sealing must change the text, and `decrypt` on the same context must restore it.
        String sealed = context.encrypt("secret text");
        assertNotEquals("secret text", sealed);
        assertEquals("secret text", context.decrypt(sealed));
    }

    @Test
    void createsItemInfos() throws Exception {
        NewServerContext context = new NewServerContext();
        assertTrue(context.createItemInfo(MediaInfo.class) instanceof MediaInfo);
        // A class that is not an item info, such as `String`, is refused with `CatalogException`.
        assertThrows(CatalogException.class, () -> context.createItemInfo(String.class));
    }

    @Test
    void peerNameAndPUIDComeFromTheConfiguration() throws Exception {
        // The properties must be set before the context is constructed for it to read them. The
        // `finally` block clears them so other tests see none.
        System.setProperty("peer.name", "north");
        System.setProperty("peer.PUID", "p9");
        try {
            NewServerContext context = new NewServerContext();
            assertEquals("north", context.getPeerName());
            assertEquals(PUID.valueOf("p9"), context.getPeerPUID());
            // A local PUID is globalized by prefixing the peer's PUID: "7" becomes "p9.7".
            assertEquals(PUID.valueOf("p9.7"), context.globalizeLocal(PUID.valueOf("7")));
        } finally {
            System.clearProperty("peer.name");
            System.clearProperty("peer.PUID");
        }
    }
}
