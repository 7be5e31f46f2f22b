package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its userlistitem items; nothing queries it yet.
 */
public class UserlistitemDAOimpl extends BaseDAOimpl {
    public UserlistitemDAOimpl() throws DAOException {
    }
}
