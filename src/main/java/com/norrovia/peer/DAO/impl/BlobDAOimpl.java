package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its blob items; nothing queries it yet.
 */
public class BlobDAOimpl extends BaseDAOimpl {
    public BlobDAOimpl() throws DAOException {
    }
}
