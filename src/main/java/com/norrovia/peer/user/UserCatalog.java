package com.norrovia.peer.user;

import com.bririra.catalog.CatalogException;

public interface UserCatalog {
    UserInfo findPeerOwner() throws CatalogException;

    UserInfo findByUsername(String username) throws CatalogException;
}
