package com.norrovia.peer.security.auth;

import java.security.Permission;
import java.security.PermissionCollection;

/**
 * The class <code>AllMethodsPermission</code> represents access to all methods.
 * It implies every permission.
 */

public final class AllMethodsPermission extends MethodPermission
{

   static
   {
      String[] s = new String[2];
      
      s[0] = decodeString( "".toCharArray() );
      s[1] = decodeString( "".toCharArray() );
      lookupStrings = s;
   }
   
   /**
    * Creates new <code>AllMethodsPermission</code>
    */

   public AllMethodsPermission()
   {
      super (lookupStrings[0]);
   }

   /**
    * Creates new <code>AllMethodsPermission</code>
    *
    * @param name unused
    */

   public AllMethodsPermission(String name)
   {
      this ();
   }

   /**
    * Creates new <code>AllMethodsPermission</code>
    *
    * @param name unused
    * @param actions unused
    */

   public AllMethodsPermission(String name, String actions)
   {
      this ();
   }

   /**
    * Returns actions of this permission.
    *
    * @return actions of this permission
    */

   public String getActions()
   {
      return lookupStrings[1];
   }
  
   /**
    * Returns <code>true</code> if the <code>Object</code>
    * <code>other</code> is an <code>AllMethodsPermission</code>,
    * and <code>false</code> otherwise.
    *
    * @param other object to compare
    * @return <code>true</code> if the <code>Object other</code> is an <code>AllMethodsPermission</code>,
    * <code>false</code> otherwise.
    */
   
   public boolean equals (Object other)
   {
      return other instanceof AllMethodsPermission;
   }

   /**
    * Returns the hash code of this permission.
    *
    * @return the hash code of this permission.
    */

   public int hashCode()
   {
      return 1;   
   }   

   /**
    * Returns <code>true</code> if this permission implies the specified permission.
    * This implementation always returns <code>true</code>.
    *
    * @param permission permission to check against
    */
   
   public boolean implies (Permission permission)
   {
      return true;
   }

   /**
    * Returns PermissionCollection for this permission class.
    *
    * @return PermissionCollection for this permission class
    */
   
   public PermissionCollection newPermissionCollection()
   {
      return new AllMethodsPermissionCollection();
   }
   
   protected long getActionMask()
   {
      return Long.MAX_VALUE;   
   }

   private static String decodeString( char[] s )
   {
      for (int i = 0; i < s.length; ++i )
      {
         switch( i % 5 )
         {
            case 0:  s[i] = (char) ((int) s[i] ^ 0x51);
               break;

            case 1:  s[i] = (char) ((int) s[i] ^ 0x7c);
               break;

            case 2:  s[i] = (char) ((int) s[i] ^ 0x0c);
               break;

            case 3:  s[i] = (char) ((int) s[i] ^ 0x68);
               break;

            default:  s[i] = (char) ((int) s[i] ^ 0x5a);
               break;

         }
      }
      return new String(s).intern();
   }

   private static String[] lookupStrings;
}
