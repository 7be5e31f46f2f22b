/*
 * Final subclass of MethodPermissionCollection that adds nothing; all its behaviour is inherited
 * from that class.
 */
package com.norrovia.peer.security.auth;

/**
 * The <code>PermissionCollection</code> for <code>AllMethodsPermission</code>.
 */

public final class AllMethodsPermissionCollection extends MethodPermissionCollection
{
   public AllMethodsPermissionCollection()
   {
   }
}
