/*
 * Keeps an item's properties in a private name-to-value map; the typed accessors here and in
 * subclasses read and write fixed keys through get and put.
 */
package com.norrovia.peer.catalog;

import com.bririra.identity.PUID;
import com.norrovia.peer.registry.RegistryObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The description of a catalog item: its properties by name. Subclasses
 * give their properties typed accessors.
 */
public class ItemInfo extends RegistryObject implements Serializable {
    /**
     * Being a HashMap, it allows null keys and values; a missing property reads as null.
     */
    private final HashMap properties = new HashMap();

    protected Object get(String name) {
        return properties.get(name);
    }

    protected void put(String name, Object value) {
        properties.put(name, value);
    }

    public PUID getPUID() {
        return (PUID) get("PUID");
    }

    public void setPUID(PUID puid) {
        put("PUID", puid);
    }

    public PUID getOwnerPUID() {
        return (PUID) get("ownerPUID");
    }

    public void setOwnerPUID(PUID owner) {
        put("ownerPUID", owner);
    }

    public String getName() {
        return (String) get("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    /**
     * Returns a shallow copy, so adding or removing entries on it leaves the item unchanged.
     */
    public Map propertyMap() {
        return new HashMap(properties);
    }

    /**
     * Merges entries in, replacing any existing value under the same key.
     */
    public void putPropertyMap(Map map) {
        properties.putAll(map);
    }
}
