/*
 * Base of the DAOs: reads the database settings from the shared ConfigService when each DAO is
 * built, and opens a new JDBC connection on each call.
 */
package com.norrovia.peer.DAO.impl;

import com.norrovia.peer.DAO.DAOException;
import com.norrovia.peer.DAO.interfaces.ItemDAOInterface;
import com.norrovia.peer.config.ConfigService;
import com.norrovia.peer.config.ConfigServiceFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base of the DAOs: the database settings (db.url, db.user, db.password) of the
 * configuration, read when the DAO is made.
 */
public abstract class BaseDAOimpl implements ItemDAOInterface {
    private final String url;
    private final String user;
    private final String password;

    /**
     * A system property of the same name overrides each value, since ConfigService checks those
     * first; user and password may be null.
     */
    protected BaseDAOimpl() throws DAOException {
        ConfigService config = ConfigServiceFactory.getInstance();
        url = config.getProperty("db.url");
        user = config.getProperty("db.user");
        password = config.getProperty("db.password");
        if (url == null)
            throw new DAOException("No db.url in the configuration");
    }

    /**
     * Each call opens a fresh connection through DriverManager; the caller owns it and must close
     * it.
     */
    protected Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }
}
