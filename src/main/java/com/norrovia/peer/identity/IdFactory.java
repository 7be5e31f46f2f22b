/*
 * Contract for making new PUID values, failing with IdentityException.
 */
package com.norrovia.peer.identity;

import com.bririra.identity.IdentityException;
import com.bririra.identity.PUID;

public interface IdFactory {
    PUID createPUID() throws IdentityException;
}
