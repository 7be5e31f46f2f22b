package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its inviteelist items; nothing queries it yet.
 */
public class InviteelistDAOimpl extends BaseDAOimpl {
    public InviteelistDAOimpl() throws DAOException {
    }
}
