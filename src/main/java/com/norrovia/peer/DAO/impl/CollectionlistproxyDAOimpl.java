package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its collectionlistproxy items; nothing queries it yet.
 */
public class CollectionlistproxyDAOimpl extends BaseDAOimpl {
    public CollectionlistproxyDAOimpl() throws DAOException {
    }
}
