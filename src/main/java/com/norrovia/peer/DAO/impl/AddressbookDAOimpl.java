package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its addressbook items; nothing queries it yet.
 */
public class AddressbookDAOimpl extends BaseDAOimpl {
    public AddressbookDAOimpl() throws DAOException {
    }
}
