package com.norrovia.peer.DAO.interfaces;

/**
 * The data access object of a catalog's table.
 */
public interface ItemDAOInterface {
}
