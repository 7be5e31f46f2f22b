package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its collectionlistitem items; nothing queries it yet.
 */
public class CollectionlistitemDAOimpl extends BaseDAOimpl {
    public CollectionlistitemDAOimpl() throws DAOException {
    }
}
