package com.norrovia.peer.DAO.databean.interfaces;

/**
 * A row of a catalog's table, as its DAO reads it.
 */
public interface ItemDataBeanInterface {
}
