package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its peer items; nothing queries it yet.
 */
public class PeerDAOimpl extends BaseDAOimpl {
    public PeerDAOimpl() throws DAOException {
    }
}
