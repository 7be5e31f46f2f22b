package com.norrovia.peer.security.auth;

/**
 * Thrown when an access right names a principal or permission that cannot be made.
 */

public class AccessRightException extends Exception
{
   public AccessRightException( String message, Throwable cause )
   {
      super( message, cause );
   }
}
