package com.norrovia.peer.identity;

import java.security.Principal;

/**
 * The caller that a server context assumes until it is told its caller.
 */
public class TestPrincipal implements Principal {
    public String getName() {
        return "test";
    }
}
