package com.norrovia.peer.identity;

import com.bririra.identity.PUID;
import com.norrovia.peer.config.ConfigServiceFactory;

/**
 * The peer's identities: its owner (setting peer.ownerPUID) and the global form
 * of a local PUID, the peer's PUID and the local one joined by a dot.
 */
public class IdSequenceSession {
    public PUID getPeerOwnerPUID() {
        return PUID.valueOf(ConfigServiceFactory.getInstance().getProperty("peer.ownerPUID"));
    }

    public PUID makeGlobalPUID(PUID peer, PUID local) {
        return PUID.valueOf(peer + "." + local);
    }
}
