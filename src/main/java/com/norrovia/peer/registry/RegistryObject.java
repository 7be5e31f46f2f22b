package com.norrovia.peer.registry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An object that the peer registers by its environment; its type stands under
 * the key NewServerContext.REGISTRY_KEY.
 */
public class RegistryObject implements Serializable {
    protected final HashMap environment = new HashMap();

    public void putEnvironment(Map env) {
        environment.putAll(env);
    }
}
