package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its collectionlist items; nothing queries it yet.
 */
public class CollectionlistDAOimpl extends BaseDAOimpl {
    public CollectionlistDAOimpl() throws DAOException {
    }
}
