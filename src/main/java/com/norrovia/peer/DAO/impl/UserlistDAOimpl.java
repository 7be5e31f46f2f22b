package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its userlist items; nothing queries it yet.
 */
public class UserlistDAOimpl extends BaseDAOimpl {
    public UserlistDAOimpl() throws DAOException {
    }
}
