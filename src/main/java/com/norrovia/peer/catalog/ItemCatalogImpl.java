package com.norrovia.peer.catalog;

import com.bririra.catalog.CatalogException;
import com.norrovia.peer.DAO.interfaces.ItemDAOInterface;
import com.norrovia.peer.registry.RegistryObject;
import com.norrovia.peer.util.NewServerContext;
import com.norrovia.peer.util.ServerUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base of the server's catalogs: the default server context, and the item type
 * that the environment names under NewServerContext.REGISTRY_KEY.
 */
public abstract class ItemCatalogImpl extends RegistryObject {
    protected Logger log = Logger.getLogger(getClass());
    protected NewServerContext serverContext = ServerUtils.getDefaultServerContext();
    protected String itemType;
    protected ItemDAOInterface dao;

    public void putEnvironment(Map env) {
        super.putEnvironment(env);
        itemType = (String) environment.get(NewServerContext.REGISTRY_KEY);
    }

    protected abstract ItemDAOInterface getDAO() throws CatalogException;
}
