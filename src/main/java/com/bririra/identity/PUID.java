/*
 * Wraps an identifier string in a serializable value type whose equality, hash code and text form
 * all come straight from that string.
 */
package com.bririra.identity;

import java.io.Serializable;

/**
 * A peer-unique identifier, kept in its string form.
 */
public class PUID implements Serializable {
    private final String id;

    private PUID(String id) {
        this.id = id;
    }

    public static PUID valueOf(String id) {
        return new PUID(id);
    }

    public boolean equals(Object obj) {
        return obj instanceof PUID && ((PUID) obj).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
