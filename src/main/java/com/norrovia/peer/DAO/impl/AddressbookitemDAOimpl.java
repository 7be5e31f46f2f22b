package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its addressbookitem items; nothing queries it yet.
 */
public class AddressbookitemDAOimpl extends BaseDAOimpl {
    public AddressbookitemDAOimpl() throws DAOException {
    }
}
