package com.norrovia.peer.catalog;

import com.bririra.catalog.CatalogException;

public class CatalogUtils {
    /** The server's catalog of the given interface: the class of its name and "Impl" beside it. */
    public static Object getCatalog(Class catalog) throws CatalogException {
        try {
            return Class.forName(catalog.getName() + "Impl").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new CatalogException(e);
        }
    }
}
