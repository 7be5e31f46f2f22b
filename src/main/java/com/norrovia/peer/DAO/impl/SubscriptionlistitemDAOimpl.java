package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its subscriptionlistitem items; nothing queries it yet.
 */
public class SubscriptionlistitemDAOimpl extends BaseDAOimpl {
    public SubscriptionlistitemDAOimpl() throws DAOException {
    }
}
