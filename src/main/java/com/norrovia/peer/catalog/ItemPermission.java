package com.norrovia.peer.catalog;

import com.norrovia.log.Log;

import java.security.Permission;
import java.util.Map;

/**
 * A permission on a catalog item: its actions, a comma-separated list, are the
 * names that permsMap() gives a bit each.
 */
public abstract class ItemPermission
    extends Permission
{
  protected static final Log log = Log.getLog(ItemPermission.class.getName());

  private String actions;
  private long mask;

  public ItemPermission(String name, String actions) {
    super(name);
    this.actions = actions == null ? "" : actions;
    if (actions != null) {
      String[] names = actions.split(",");
      for (int i = 0; i < names.length; i++) {
        Long bit = (Long) permsMap().get(names[i].trim());
        if (bit == null) {
          throw new IllegalArgumentException(names[i]);
        }
        mask |= bit.longValue();
      }
    }
  }

  /**
   * Returns the bit of each action name.
   */
  protected abstract Map permsMap();

  public String getActions() {
    return actions;
  }

  public boolean equals(Object obj) {
    return obj instanceof ItemPermission
        && getName().equals(((ItemPermission) obj).getName())
        && mask == ((ItemPermission) obj).mask;
  }

  public int hashCode() {
    return getName().hashCode();
  }

  /**
   * Returns true if p is an item permission of the same name whose action bits
   * this permission all holds.
   */
  public boolean implies(Permission p) {
    if (! (p instanceof ItemPermission)) {
      return false;
    }
    ItemPermission other = (ItemPermission) p;
    return getName().equals(other.getName()) && (other.mask & ~mask) == 0;
  }
}
