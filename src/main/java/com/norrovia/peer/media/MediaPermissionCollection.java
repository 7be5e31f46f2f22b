/*
 * Holds MediaPermission objects in insertion order and grants a permission when any one of them
 * implies it.
 */
package com.norrovia.peer.media;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>PermissionCollection</code> for <code>MediaPermission</code>.
 */
public class MediaPermissionCollection
    extends PermissionCollection
{
  private Vector permissions = new Vector();

  public void add(Permission permission) {
    // After setReadOnly, every add throws SecurityException.
    if (isReadOnly()) {
      throw new SecurityException(getClass().getName());
    }
    if (! (permission instanceof MediaPermission)) {
      throw new IllegalArgumentException(String.valueOf(permission));
    }
    permissions.add(permission);
  }

  /**
   * Checks each held permission on its own; actions spread over two entries are not combined, so a
   * request that needs both is refused.
   */
  public boolean implies(Permission permission) {
    for (int i = 0; i < permissions.size(); i++) {
      if (((Permission) permissions.get(i)).implies(permission)) {
        return true;
      }
    }
    return false;
  }

  public Enumeration elements() {
    return permissions.elements();
  }
}
