package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its inviteelistitem items; nothing queries it yet.
 */
public class InviteelistitemDAOimpl extends BaseDAOimpl {
    public InviteelistitemDAOimpl() throws DAOException {
    }
}
