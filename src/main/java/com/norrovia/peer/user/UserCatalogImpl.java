package com.norrovia.peer.user;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.config.ConfigServiceFactory;

/**
 * The server's user catalog: the peer's name and PUID from the settings
 * peer.name and peer.PUID. This server keeps no user table.
 */
public class UserCatalogImpl implements UserCatalog {
    public String getPeerName() {
        return ConfigServiceFactory.getInstance().getProperty("peer.name");
    }

    public PUID getPeerPUID() {
        return PUID.valueOf(ConfigServiceFactory.getInstance().getProperty("peer.PUID"));
    }

    public UserInfo findPeerOwner() throws CatalogException {
        throw new CatalogException("This server keeps no user table");
    }

    public UserInfo findByUsername(String username) throws CatalogException {
        throw new CatalogException("This server keeps no user table");
    }
}
