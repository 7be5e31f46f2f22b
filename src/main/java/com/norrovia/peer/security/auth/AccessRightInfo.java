package com.norrovia.peer.security.auth;

import java.security.Permission;
import java.security.Principal;

/**
 * One access right: the principal and the permission granted to it, each named
 * by its class and name, and the permission's actions.
 */

public class AccessRightInfo
{
   private String principalClassName;
   private String principalName;
   private String permissionClassName;
   private String permissionName;
   private String actions;

   public void setPrincipalClassName( String principalClassName ) {
      this.principalClassName = principalClassName;
   }

   public void setPrincipalName( String principalName ) {
      this.principalName = principalName;
   }

   public void setPermissionClassName( String permissionClassName ) {
      this.permissionClassName = permissionClassName;
   }

   public void setPermissionName( String permissionName ) {
      this.permissionName = permissionName;
   }

   public void setActions( String actions ) {
      this.actions = actions;
   }

   /**
    * Makes the principal through its class's (String name) constructor.
    */
   public Principal principal() throws AccessRightException {
      return (Principal)create( principalClassName, new String[] { principalName } );
   }

   /**
    * Makes the permission through its class's (String name, String actions) constructor.
    */
   public Permission permission() throws AccessRightException {
      return (Permission)create( permissionClassName, new String[] { permissionName, actions } );
   }

   private static Object create( String className, String[] args ) throws AccessRightException {
      Class[] argTypes = new Class[args.length];
      java.util.Arrays.fill( argTypes, String.class );
      try {
         return Class.forName( className ).getConstructor( argTypes ).newInstance( (Object[])args );
      } catch( Exception e ) {
         throw new AccessRightException( className, e );
      }
   }
}
