package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its user items; nothing queries it yet.
 */
public class UserDAOimpl extends BaseDAOimpl {
    public UserDAOimpl() throws DAOException {
    }
}
