/*
 * Builds permission data for principals. parseAccessRightKey turns a text key into an array of
 * AccessRightInfo records. createPermissionsMap groups the permissions from such records into one
 * MethodPermissions collection per principal. Debug messages use a static string table that is
 * built at class load.
 */
package com.norrovia.peer.security.auth;

import com.bririra.util.TypedStringTokenizer;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class AccessRightUtils
{
   /**
    * Each entry is made by passing its literal through toXorChars and then decodeString. The two
    * public methods below use indexes 0 to 6.
    */
   private static String[] lookupStrings = {
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) ),
      decodeString( toXorChars( "" ) )
   };

   /**
    * Returns a HashMap from each Principal to one MethodPermissions holding the permissions of
    * every record for that principal. Principals that are equal under equals and hashCode share
    * one collection, and an empty input gives an empty map.
    */
   public static Map createPermissionsMap( Collection accessRightInfoList ) throws AccessRightException {
      logger.debug( lookupStrings[6] );

      Map roleAccessRights = new HashMap();

      // For each access right info,
      Iterator infoIterator = accessRightInfoList.iterator();
      while( infoIterator.hasNext() ) {

         // get the principal.
         AccessRightInfo arInfo = (AccessRightInfo)infoIterator.next();
         logger.debug( lookupStrings[2] );
         Principal p = arInfo.principal();
         logger.debug( lookupStrings[4] + p.getName() );

         // Lookup the collection for this principal.
         PermissionCollection permissions
            = (PermissionCollection)roleAccessRights.get( p );
         // The first record for a principal creates and stores its collection, so later records
         // for the same principal add to that collection.
         if( permissions == null ) {
            logger.debug( lookupStrings[5] );
            permissions = new MethodPermissions();
            roleAccessRights.put( p, permissions );
         }

         // add the permission rule to the collection.
         Permission permission = arInfo.permission();
         logger.debug( lookupStrings[3] );
         permissions.add( permission );
      }

      logger.debug( lookupStrings[1] + roleAccessRights );
      return roleAccessRights;
   }

   /**
    * Blocks are split on ";" and fields on ":", and indexes 0 to 4 of each block are read and
    * trimmed. For example, "A:b:C:d:e;F:g:H:i:j" yields two records.
    */
   public static AccessRightInfo[] parseAccessRightKey( String listText ) {
      logger.debug( lookupStrings[0] + listText);

      AccessRightInfo[] arInfoArr;

      // Split each principal/ar block from the list.
      TypedStringTokenizer listTokens
         = new TypedStringTokenizer( listText, ";" ); 
      String[] tokenArr = listTokens.toStringArray();

      // There is one record per ";" block, in input order.
      arInfoArr = new AccessRightInfo[tokenArr.length];
      for( int i=0; i< tokenArr.length; i++ ) {

         // Split the principal and ar separately.
         TypedStringTokenizer arPieceTokens
            = new TypedStringTokenizer( tokenArr[i], ":" ); 
         String[] pieceArr = arPieceTokens.toStringArray();

         // Prep a new AccessRightInfo record
         arInfoArr[i] = new AccessRightInfo();

         // Store the pieces in the record.
         arInfoArr[i].setPrincipalClassName( pieceArr[0].trim() );
         arInfoArr[i].setPrincipalName( pieceArr[1].trim() );

         arInfoArr[i].setPermissionClassName( pieceArr[2].trim() );
         arInfoArr[i].setPermissionName( pieceArr[3].trim() );
         arInfoArr[i].setActions( pieceArr[4].trim() );
      }

      return arInfoArr;
   }



   // "static / instance" member variable declarations.
   static final Logger logger;


   // "static / instance" initializers.
   static {
      // Static initializers run in textual order, so this runs after lookupStrings is built. The
      // decoding does not use the logger.
      logger = Logger.getLogger(
         AccessRightUtils.class.getName());
   }


   ///////////////////////////////////////////////////////////////////////////
   // "static / instance" methods.

   // Single-character strings get their only character masked.
   private static char[] toXorChars( String data ) {
      // Only a one-character input is changed, XORed with 0x6a, and other lengths pass through
      // unchanged.
      char[] s = data.toCharArray();
      if( s.length == 1 )
         s[0] = (char) ((int) s[0] ^ 0x6a);

         return s;
   }

   private static String decodeString( char[] s ) {
      for (int i = 0; i < s.length; ++i )
      {
         // The XOR key depends on position mod 5. Positions 0 and 5 use 0x25, and positions 4 and
         // 9 use 0x6a.
         switch( i % 5 )
         {
            case 0:  s[i] = (char) ((int) s[i] ^ 0x25);
               break;

            case 1:  s[i] = (char) ((int) s[i] ^ 0x12);
               break;

            case 2:  s[i] = (char) ((int) s[i] ^ 0x20);
               break;

            case 3:  s[i] = (char) ((int) s[i] ^ 0x2b);
               break;

            default:  s[i] = (char) ((int) s[i] ^ 0x6a);
               break;

         }
      }
      // Interning returns the pooled instance, so equal results share one String object.
      return new String(s).intern();
   }

}
