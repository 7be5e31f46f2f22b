/*
 * Defines a permission type for media items whose checks defer to ItemPermission once the other
 * object is known to be a MediaPermission, so a permission of any other class never compares equal
 * to it or is implied by it. A class-wide map pairs names with single-bit Long values, doubling
 * from 1 up to 134217728, and permsMap returns that map. The map's names and the log messages come
 * from literals run through toChars and decodeString during class initialisation.
 * newPermissionCollection ties groups of these permissions to MediaPermissionCollection.
 */
package com.norrovia.peer.media;

import com.norrovia.peer.catalog.ItemPermission;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.HashMap;
import java.util.Map;

public class MediaPermission
    extends ItemPermission
{
  /**
   * Declared before the static block so that it exists when that block fills it, since static
   * initialisers run in textual order.
   */
  private static Map permissionValues = new HashMap();

  public MediaPermission(String name) {
    // A null actions value is passed to the superclass unchanged and shows as "null" in the debug
    // message, because string concatenation renders null that way.
    this(name, null);
  }

  public MediaPermission(String name, String actions) {
    super(name, actions);
    log.debug(strings[0] + name + "" + actions);
  }

  public boolean equals(Object obj) {
    if (! (obj instanceof MediaPermission)) {
      return false;
    }
    return super.equals(obj);
  }

  public boolean implies(Permission p) {
        log.debug(strings[1] + p + "" + toString());
    // Checked before the superclass, so a permission of another class is refused without reaching
    // the inherited comparison.
    if (! (p instanceof MediaPermission)) {
      return false;
    }
    return super.implies(p);
  }

  public PermissionCollection newPermissionCollection() {
    log.debug(strings[2]);
    return new MediaPermissionCollection();
  }

  protected Map permsMap() {
    // Every instance gets the same static map rather than a copy, so a change made through it
    // affects all MediaPermission objects.
    return permissionValues;
  }

    private static String[] strings = new String[] {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };
  static {
    // Each value has exactly one bit set, doubling on each line, so the values do not overlap when
    // combined with OR or tested with AND.
    permissionValues.put(decodeString(toChars("")), new Long(1));
    permissionValues.put(decodeString(toChars("")), new Long(2));
    permissionValues.put(decodeString(toChars("")), new Long(4));
    permissionValues.put(decodeString(toChars("")), new Long(8));
    permissionValues.put(decodeString(toChars("")), new Long(16));
    permissionValues.put(decodeString(toChars("")), new Long(32));
    permissionValues.put(decodeString(toChars("")), new Long(64));
    permissionValues.put(decodeString(toChars("")), new Long(128));
    permissionValues.put(decodeString(toChars("")), new Long(256));
    permissionValues.put(decodeString(toChars("")), new Long(512));
    permissionValues.put(decodeString(toChars("")), new Long(1024));
    permissionValues.put(decodeString(toChars("")), new Long(2048));
    permissionValues.put(decodeString(toChars("")), new Long(4096));
    permissionValues.put(decodeString(toChars("")), new Long(8192));
    permissionValues.put(decodeString(toChars("")), new Long(16384));
    permissionValues.put(decodeString(toChars("")), new Long(32768));
    permissionValues.put(decodeString(toChars("")), new Long(65536));
    permissionValues.put(decodeString(toChars("")), new Long(131072));
    permissionValues.put(decodeString(toChars("")), new Long(262144));
    permissionValues.put(decodeString(toChars("")), new Long(524288));
    permissionValues.put(decodeString(toChars("")), new Long(1048576));
    permissionValues.put(decodeString(toChars("")), new Long(2097152));
    permissionValues.put(decodeString(toChars("")), new Long(4194304));
    permissionValues.put(decodeString(toChars("")), new Long(8388608));
    permissionValues.put(decodeString(toChars("")), new Long(16777216));
    permissionValues.put(decodeString(toChars("")), new Long(33554432));
    permissionValues.put(decodeString(toChars("")), new Long(67108864));
    permissionValues.put(decodeString(toChars("")), new Long(134217728));
  }

    // Single-character strings get their only character pre-XORed; an empty string is returned as it is
    private static char[] toChars(String s) {
        // A one-character string is XORed here with 0x56 and again in decodeString with 49 at
        // index 0, a net XOR of 103; longer and empty strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        if (chars.length == 0) {
            return chars;
        }
        chars[0] ^= 0x56;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        // The array is changed in place before it becomes a String; the key repeats every five
        // characters, so index 6 uses 6 % 5 = 1 and key 86.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
