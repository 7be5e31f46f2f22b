package com.norrovia.peer.security.auth;

import com.bririra.util.TypedStringTokenizer;

import java.security.Permission;

/**
 * The class <code>MethodPermission</code> grants the methods named in its actions,
 * a comma-separated list, under its name.
 */

public class MethodPermission extends Permission
{
   private String actions;

   public MethodPermission( String name )
   {
      this( name, "" );
   }

   public MethodPermission( String name, String actions )
   {
      super( name );
      this.actions = actions == null ? "" : actions;
   }

   public String getActions()
   {
      return actions;
   }

   /**
    * Returns <code>true</code> if the permission is a <code>MethodPermission</code>
    * of the same name whose mask and actions this permission holds.
    */

   public boolean implies( Permission permission )
   {
      if( !(permission instanceof MethodPermission) )
         return false;

      MethodPermission mp = (MethodPermission)permission;
      return (mp.getActionMask() & ~getActionMask()) == 0
         && getName().equals( mp.getName() )
         && new TypedStringTokenizer( getActions() ).toStringSet().containsAll(
               new TypedStringTokenizer( mp.getActions() ).toStringSet() );
   }

   public boolean equals( Object other )
   {
      return other != null && other.getClass() == getClass()
         && getName().equals( ((MethodPermission)other).getName() )
         && getActions().equals( ((MethodPermission)other).getActions() );
   }

   public int hashCode()
   {
      return getName().hashCode();
   }

   /**
    * Returns the bits this permission grants beyond its named methods: none.
    */

   protected long getActionMask()
   {
      return 0;
   }
}
