package com.norrovia.peer.security.auth;

/**
 * The collection of the <code>MethodPermission</code>s granted to one principal.
 */

public class MethodPermissions extends MethodPermissionCollection
{
   public MethodPermissions()
   {
   }
}
