package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its accessright items; nothing queries it yet.
 */
public class AccessrightDAOimpl extends BaseDAOimpl {
    public AccessrightDAOimpl() throws DAOException {
    }
}
