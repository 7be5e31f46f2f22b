package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its subscriptionlist items; nothing queries it yet.
 */
public class SubscriptionlistDAOimpl extends BaseDAOimpl {
    public SubscriptionlistDAOimpl() throws DAOException {
    }
}
