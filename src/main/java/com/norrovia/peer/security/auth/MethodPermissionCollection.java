package com.norrovia.peer.security.auth;

import com.bririra.util.TypedStringTokenizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The class <code>MethodPermissionCollection</code> implements a
 * <code>PermissionCollection</code> for <code>MethodPermission</code>.
 */

public class MethodPermissionCollection extends PermissionCollection
implements Serializable
{

   // "static / instance" member variable declarations.
   private Hashtable permissions;
   
   private static final Class[] constructorParamTypes;
   
   protected transient Logger log =
      Logger.getLogger( getClass().getName() );

   


   /**
    * Builds an empty <code>MethodPermission</code> collection.
    */
   
   protected MethodPermissionCollection() {

      log.debug( lookupStrings[15] );

      permissions = new Hashtable();
   }

   /**
    * Adds a permission.
    * Only instances of <code>MethodPermission</code> are added to the collection.
    *
    * @param permission to add
    * @exception SecurityException thrown if the collection is read-only
    * @exception IllegalArgumentException thrown if the permission is not a <code>MethodPermission</code>
    */
   
   public void add( Permission permission )
   {
      log.debug( lookupStrings[0] + permission );
      
      if( isReadOnly() )
         throw new SecurityException( lookupStrings[2] );


      if( !(permission instanceof MethodPermission ) ) {
         throw new IllegalArgumentException( lookupStrings[1] );
      }

      MethodPermission mp = (MethodPermission)permission;
      
      MethodPermission existingMp
         = (MethodPermission)permissions.get( mp.getName() );
      
      if( existingMp != null ) {
         mp = merge( mp, existingMp );
      }
      
      permissions.put( mp.getName(), mp );
   }

   /**
    * Convenience method for adding a permission.
    *
    * This method is a convenience for calling
    *
    *<pre>add( new MethodPermission( roleName, classAndMethod ) );</pre>
    *
    * @param roleName first constructor argument
    * @param classAndMethod second constructor argument
    * @exception SecurityException thrown if the collection is read-only
    */
   
   public void add( String roleName, String classAndMethod )
   {
      add( new MethodPermission( roleName, classAndMethod ) );
   }      
   
   /**
    * Returns an enumeration of the permissions.
    *
    * @return an enumeration of the permissions
    */

   public Enumeration elements()
   {
      return permissions.elements();
   }

   /**
    * Returns <code>true</code> if this permission implies the specified permission.
    *
    * @param permission to check against
    * @return <code>true</code> if this permission implies the specified permission, <code>false</code> otherwise
    * @exception IllegalArgumentException thrown if the permission is not a <code>MethodPermission</code>
    */

   public boolean implies( Permission permission )
   {
      log.debug( lookupStrings[3] + permission );

      boolean implied = false;

      if( permission instanceof MethodPermission ) {
         MethodPermission targetMp = (MethodPermission)permission;

         MethodPermission sourceMp
            = (MethodPermission)permissions.get( permission.getName() );
         if( sourceMp != null ) {
            implied = sourceMp.implies( targetMp );
         }

         if( !implied ) {
            Enumeration e = permissions.elements();
            while( e.hasMoreElements() ) {
               sourceMp = (MethodPermission)e.nextElement();
               if( sourceMp.implies( targetMp ) ) {
                  implied = true;
                  break;
               }
            }
         }

      } else {
         throw new IllegalArgumentException( lookupStrings[1] );
      }

      return implied;
   }


   /**
    * Removes the actions of <code>removalPermission</code> from the stored
    *  permission of the same name. The stored permission is dropped when
    *  no actions remain.
    *
    * @param removalPermission actions to remove
    * @exception SecurityException thrown if the collection is read-only
    * @exception IllegalArgumentException
    *  thrown if permissions is not a <code>MethodPermission</code>
    */
   public void remove( MethodPermission removalPermission )
   {
      log.debug( lookupStrings[19] + removalPermission );

      if( isReadOnly() )
         throw new SecurityException( lookupStrings[22] );


      if( !(removalPermission instanceof MethodPermission ) ) {
         throw new IllegalArgumentException( lookupStrings[1] );
      }

      MethodPermission mp = removalPermission;

      log.debug( lookupStrings[18]
         + removalPermission.getName() );

      MethodPermission existingMp
         = (MethodPermission)permissions.get( mp.getName() );

      if( existingMp != null ) {
         log.debug( lookupStrings[21] );

         MethodPermission result = subtract( existingMp, mp );

         if( result == null ) {
            log.debug( lookupStrings[20] );

            permissions.remove( existingMp.getName() );

         } else {
            log.debug( lookupStrings[23] );

            permissions.put( result.getName(), result );
         }
      }
   }



   /**
    * Creates a new MethodPermission of a specified class. The MethodPermission
    * class must implement a matching constructor.
    *
    * @param mpClass subclass of MethodPermission
    * @param argTypes types of constructor arguments
    * @param args constructor arguments
    * @return new MethodPermission instance
    */

   protected MethodPermission createMethodPermission(
      Class mpClass, Class[] argTypes, Object[] args
   ) {
      log.debug( lookupStrings[5] + mpClass );

      String mpName = mpClass.getName();

      MethodPermission mp = null;
      try {

         Constructor c = mpClass.getConstructor( argTypes );
         log.debug( lookupStrings[6] + c );

         mp = (MethodPermission)c.newInstance( args );

      } catch( NoSuchMethodException nsme) {
         String msg = mpName + lookupStrings[7];
         log.error( msg, nsme );
         throw new SecurityException( msg );

      } catch( InstantiationException ie) {
         String msg = lookupStrings[4] + mpName;
         log.error( msg, ie );
         throw new SecurityException( msg );

      } catch( Exception e) {
         log.error( e );
         throw new SecurityException( e.getMessage() );
      }

      return mp;
   }

   /**
    * Merges one permission into another
    *
    * @param into permission to merge
    * @param permission permission it is merged with
    * @return the resulting permission
    * @exception SecurityException thrown if permissions are wrong subclasses
    */

   protected MethodPermission merge( MethodPermission into, MethodPermission permission )
   {
      log.debug( lookupStrings[17] + into + lookupStrings[13] + permission );

      Class perm1Class = into.getClass();

      String permName = perm1Class.getName();
      if (!perm1Class.isInstance( permission ))
         throw new SecurityException( lookupStrings[8] + permName + "" + permission.getClass().getName() );


      String actions1 = into.getActions();
      if( actions1.equals( "" ) )
         return permission;

      String actions2 = permission.getActions();
      if( actions2.equals( "" ) )
         return into;


      String actions = actions1 +  lookupStrings[16]  + actions2;
      Object[] args = {into.getName(), actions };

      MethodPermission result
         = createMethodPermission( perm1Class, constructorParamTypes, args );

      return result;
   }

   /**
    * Subtracts one permission from another
    *
    * @param from permission to be subtracted from
    * @param permission permission to subtract
    * @return the resulting permission, or <code>null</code> if no actions remain
    * @exception SecurityException thrown if permissions are wrong subclasses
    */

   protected MethodPermission subtract(
      MethodPermission from,
      MethodPermission permission
   ) {
      log.debug( lookupStrings[9] + from + lookupStrings[13] + permission );


      Class perm1Class = from.getClass();

      String permName = perm1Class.getName();
      if (!perm1Class.isInstance( permission ))
         throw new SecurityException( lookupStrings[8] + permName + "" + permission.getClass().getName() );


      String actions1 = from.getActions();

      Set actions1Set = new TypedStringTokenizer( actions1 ).toStringSet();
      log.debug( lookupStrings[12] + actions1Set );

      String actions2 = permission.getActions();
      String[] actions2Arr
         = new TypedStringTokenizer( actions2 ).toStringArray();

      for( int i = 0; i < actions2Arr.length; i++ ) {
         log.debug( lookupStrings[10] + actions2Arr[i] );
         actions1Set.remove( actions2Arr[i] );
      }

      StringBuffer actions3Buf = new StringBuffer( "" );
      if( !actions1Set.isEmpty() ) {

         Iterator iterator = actions1Set.iterator();
         actions3Buf.append( (String)iterator.next() );
         while( iterator.hasNext() ) {
            actions3Buf.append( "," + (String)iterator.next() );
         }
      }
      String actions3 = actions3Buf.toString();
      log.debug( lookupStrings[14] + actions3 );

      MethodPermission result = null;
      if( !actions3.equals( "" ) ) {
         log.debug( lookupStrings[11] );

         Object[] args = {from.getName(), actions3 };

         result = createMethodPermission(
            perm1Class, constructorParamTypes, args
         );
      }

      return result;
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();

      // Create the log because it's a transient field
      this.log = Logger.getLogger( this.getClass().getName() );
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
   }


   private static String[] lookupStrings = {

       decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))

/*5*/ ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))

/*10*/ ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))

/*15*/ ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))

/*20*/ ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))
      ,decodeString(toXorChars(""))

   };


   // Single-character strings get their only character masked.
   private static char[] toXorChars( String data ) {
      char[] s = data.toCharArray();
      if( s.length == 1 )
         s[0] = (char) ((int) s[0] ^ 0x62);

         return s;
   }

   private static String decodeString( char[] s ) {
      for (int i = 0; i < s.length; ++i )
      {
         switch( i % 5 )
         {
            case 0:  s[i] = (char) ((int) s[i] ^ 0x79);
               break;

            case 1:  s[i] = (char) ((int) s[i] ^ 0x7f);
               break;

            case 2:  s[i] = (char) ((int) s[i] ^ 0x69);
               break;

            case 3:  s[i] = (char) ((int) s[i] ^ 0x7a);
               break;

            default:  s[i] = (char) ((int) s[i] ^ 0x62);
               break;

         }
      }
      return new String(s).intern();
   }


   static
   {
      Class[] argTypes
         = { String.class,
             String.class };

      constructorParamTypes = argTypes;
   }

}
