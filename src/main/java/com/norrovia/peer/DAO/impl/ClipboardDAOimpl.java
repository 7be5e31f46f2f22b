package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its clipboard items; nothing queries it yet.
 */
public class ClipboardDAOimpl extends BaseDAOimpl {
    public ClipboardDAOimpl() throws DAOException {
    }
}
