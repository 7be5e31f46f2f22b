/*
 * Lazily creates the one shared ConfigService; synchronized so that concurrent first calls build
 * it only once.
 */
package com.norrovia.peer.config;

public class ConfigServiceFactory {
    private static ConfigService instance;

    public static synchronized ConfigService getInstance() {
        if (instance == null)
            instance = new ConfigService();
        return instance;
    }
}
