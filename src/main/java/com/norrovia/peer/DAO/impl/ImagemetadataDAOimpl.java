package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;

/**
 * DAO that the server context holds for its imagemetadata items; nothing queries it yet.
 */
public class ImagemetadataDAOimpl extends BaseDAOimpl {
    public ImagemetadataDAOimpl() throws DAOException {
    }
}
