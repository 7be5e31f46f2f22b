package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its clipboarditem items; nothing queries it yet.
 */
public class ClipboarditemDAOimpl extends BaseDAOimpl {
    public ClipboarditemDAOimpl() throws DAOException {
    }
}
