package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its idsequence items; nothing queries it yet.
 */
public class IdsequenceDAOimpl extends BaseDAOimpl {
    public IdsequenceDAOimpl() throws DAOException {
    }
}
