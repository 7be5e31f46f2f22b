/*
 * Lookups of the peer's owner, of a user by username, and of the peer's own name and PUID; each
 * may fail with CatalogException.
 */
package com.norrovia.peer.user;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;

public interface UserCatalog {
    UserInfo findPeerOwner() throws CatalogException;

    UserInfo findByUsername(String username) throws CatalogException;

    String getPeerName() throws CatalogException;

    PUID getPeerPUID() throws CatalogException;
}
