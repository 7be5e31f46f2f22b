/*
 * Keeps a counted login session with a peer server through a JAAS LoginContext, and hands out
 * catalog client objects that fall back to a re-login prompt when they cannot be built. login and
 * autoLogin raise loginCount and only contact the server when it is zero; logout lowers it and
 * ends the LoginContext session when it reaches zero, so calls must be paired. autoLogin logs in
 * twice in a row: first under a name from the string table, to find the peer owner through the
 * user catalog, then as that owner or as a fallback name. The inner callback handler reads the
 * shared userName, password, serverAddress and needsLogin fields, and opens a modal
 * EditServerConfig dialog when credentials are missing or needsLogin is set. Log texts, resource
 * keys, preference keys and default credentials come from static string tables decoded when the
 * class loads.
 */
package com.norrovia.importer.upload.serverUtilities;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.importer.upload.EditServerConfig;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.peer.blob.BlobCatalog;
import com.norrovia.peer.clipboard.ClipboardCatalog;
import com.norrovia.peer.identity.IdFactory;
import com.norrovia.peer.media.collection.CollectionListCatalog;
import com.norrovia.peer.metadata.image.ImageMetaDataCatalog;
import com.norrovia.peer.options.Options;
import com.norrovia.peer.registry.Registry;
import com.norrovia.peer.security.auth.login.LoginContextFactory;
import com.norrovia.peer.user.UserCatalog;
import com.norrovia.peer.user.UserInfo;
import com.norrovia.peerServer.client.BlobCatalogClient;
import com.norrovia.peerServer.client.ClipboardCatalogClient;
import com.norrovia.peerServer.client.CollectionListCatalogClient;
import com.norrovia.peerServer.client.IdFactoryClient;
import com.norrovia.peerServer.client.ImageMetaDataCatalogClient;
import com.norrovia.peerServer.client.ImporterService;
import com.norrovia.peerServer.client.MediaCatalogClient;
import com.norrovia.peerServer.client.OptionsClient;
import com.norrovia.peerServer.client.UserCatalogClient;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class LoginHandler
{
    /**
     * Assigned in the static block at the end of the class, not here, because that block runs
     * after the string tables are built.
     */
    private static final Logger logger;
    
    private LoginContext loginContext;
    
    // Callback specific data
    private String userName  = null;
    /**
     * Stored as a private copy made by setPassword, while getPassword hands out this same array;
     * null until a password is set and again after resetSession.
     */
    private char[] password  = null;
    private String serverAddress = null;
    /**
     * Field initializers run before the constructor body, so the handler already exists when the
     * constructor passes it to createLoginContext; being an inner class, it reads this instance's
     * fields when JAAS calls it.
     */
    private CallbackHandler callbackHandler = new LoginCallbackHandler();
    
    /**
     * Number of login calls not yet matched by logout; the server session is open only while this
     * is above zero, and setServerAddress accepts a new address only at zero.
     */
    private int loginCount = 0;
    /**
     * Passed by the callback handler to EditServerConfig; it is set at the end of the constructor,
     * before any login can call the handler.
     */
    private LoginHandler self = null;
    private Frame parentFrame = null;
    
    private Registry registry = null;
    
    /**
     * When true, the callback handler shows the server dialog even if all credentials are present;
     * resetSession and the final logout set it, autoLogin and a confirmed dialog clear it.
     */
    private boolean needsLogin = true;
    private boolean serverChanged = false;
    /**
     * Set when the user declines re-login or cancels the dialog; each catalog getter clears it
     * first and throws LoginException once it is set again.
     */
    boolean userCancelled = false;
    
    /**
     * Filled in the static block from entry 28 of the string table.
     */
    public static final String PEERNOTREGISTERED;
    
    private ImporterService importerService=null;

    /**
     * Builds the JAAS configuration map and the LoginContext; no server contact happens until
     * login or autoLogin.
     */
    public LoginHandler(Frame parent, String server)
    {
        try
        {
            HashMap config = new HashMap();
            serverAddress = server;
            
            // Build the client configuration entry from the server address
            if( null != serverAddress )
            {
                // The client entry value is the server address wrapped between two table strings,
                // so it is added only when an address was given; otherwise the map stays empty.
                String clientKey = new String(encodedStrings[26] + serverAddress + encodedStrings[25]);
                config.put( encodedStrings[27], clientKey );
            }

            // And create the LoginContext class
            LoginContextFactory loginContextFactory = new LoginContextFactory( config );
            // JAAS calls the handler during loginContext.login() to get the name and password.
            this.loginContext = loginContextFactory.createLoginContext( callbackHandler );
        }
        catch (LoginException e)
        {
            // On failure loginContext stays null, and autoLogin then reports a LoginException
            // instead of calling into it.
            e.printStackTrace();
        }

        self = this;
        parentFrame = parent;
    } 
    
    /**
     * Ends the current session by force and asks the user whether to log in again, keeping the
     * number of outstanding logins unchanged when they agree.
     */
    private void reauthenticate() throws LoginException
    {
        logger.debug(encodedStrings[2]);
        
        // Example: with loginCount 3, the count is set to 1 so that one logout takes it to 0 and
        // ends the session; autoLogin from 0 then leaves it at 1, and max(3, 1) brings it back to
        // 3 so the callers' later logouts still balance.
        int tmpLoginCount = loginCount;
        // Logout to reset count, logout if possible
        try
        {
            loginCount = 1;
            // Errors from ending the old session are ignored so that the user is still asked to
            // log in again.
            logout();
        }
        catch( LoginException e )
        {
            // Intentionally Empty
        }
        // Empties the credentials and sets needsLogin; autoLogin then fills them in again from
        // preferences and the string table.
        resetSession();
        
        // Ask the user whether to log in again
        int answer = JOptionPane.showConfirmDialog(
            parentFrame,
            Utils.mResourceBundle.getString( encodedStrings[1] ),
            Utils.mResourceBundle.getString( encodedStrings[0] ),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE );

        if( answer == JOptionPane.YES_OPTION )
        {
            // A LoginException from autoLogin leaves this method without setting userCancelled;
            // the catalog getters print it and try again. If the user cancels the server dialog
            // instead, the handler sets userCancelled and the getters stop.
            autoLogin();
            // the new login stands for the logins that were active before it
            loginCount = Math.max( tmpLoginCount, loginCount );
        }
        else
            userCancelled = true;
    }
    
    /**
     * Clears the credentials and restores the default server address.
     */
    private void resetSession()
    {
        userName         = new String( "" );
        serverAddress = encodedStrings[8];
        password = null;
        
        needsLogin = true;
    }
    
    /**
     * This login function is reentrant, which means that as long as the user
     * has logged in they will never receive a LoginException from this function.
     * However, multiple calls to this function must be paired with the same
     * number of logout calls to disconnect from the server.
     */
    public void login() throws LoginException
    {
        // login, autoLogin and logout lock the same object, so count updates do not interleave;
        // the lock is reentrant, so the nested autoLogin call can take it again.
        synchronized(this)
        {
            // At zero the work is passed to autoLogin, which raises the count itself; either path
            // adds exactly one on success.
            if( 0 == loginCount )
            {
                try
                {
                    autoLogin();
                }
                catch(LoginException e)
                {
                    // Logged and rethrown so that the caller sees the original failure.
                    logger.debug( encodedStrings[18] + e );
                    throw e;
                }
            }
            else
                loginCount++;
            
            logger.debug( encodedStrings[13] + loginCount );
        }
    }
    
    /**
     * Logs in with the default credentials to look up the owner of this peer,
     * then logs in again as that owner, or under the default login name when
     * no owner is found.
     */
    public void autoLogin() throws LoginException
    {
        synchronized(this)
        {
            // Only the first outstanding login talks to the server; later ones just raise the
            // count.
            if( 0 == loginCount )
            {
                // Login to the server to resolve user information
                needsLogin = false;
                String tmpServer = null;

                try
                {
                    logger.debug( encodedStrings[19] + serverAddress );
                    // The server comes from user preferences under a key from the string table,
                    // with the same default that resetSession uses; the count is zero here, so
                    // setServerAddress accepts it.
                    tmpServer = Utils.mUserPreference.get(
                            encodedStrings[17],encodedStrings[8]);
                    setServerAddress(tmpServer);
                    setUserName(encodedStrings[15]);
                    setPassword(encodedStrings[16].toCharArray());
                    // Covers a constructor whose LoginContext could not be created.
                    if( null == loginContext )
                        throw new LoginException( "No login context could be created" );
                    loginContext.login();
                    // Raised only after login() returns, so a failed first login leaves the count
                    // at zero.
                    loginCount++;
                    
                    // Look up the owner of this peer
                    UserCatalog userCatalog = getUserCatalog();
                    // A null result means no owner is recorded, and the fallback name is used
                    // below.
                    UserInfo peerUser = userCatalog.findPeerOwner();
                    
                    // Ends the lookup session and brings the count back to zero, so that the
                    // following setServerAddress call is accepted.
                    loginContext.logout();
                    loginCount--;
                    tmpServer = Utils.mUserPreference.get(
                                encodedStrings[17], encodedStrings[8]);
                    setServerAddress(tmpServer);
                    if( null == peerUser )
                    {
                        // Login as the default LoginName instead
                        setUserName(encodedStrings[20]);
                    }
                    else
                    {
                        // User has peer, so login as them
                        setUserName(peerUser.getUsername());
                    }
                    
                    // Both logins use the same table password; setPassword stores a fresh copy
                    // each time.
                    setPassword(encodedStrings[16].toCharArray());
                    loginContext.login();
                    loginCount++;
                }
                catch( LoginException e )
                {
                    logger.debug( encodedStrings[18] + e );
                    throw e;
                }
                catch( CatalogException e )
                {
                    // A CatalogException can only come from findPeerOwner, while the lookup
                    // session is still open with the count at 1. That session is closed and the
                    // count set back to zero before a LoginException is thrown; the original
                    // exception is only logged, not attached.
                    logger.debug( encodedStrings[18] + e );
                    // End the login of the owner lookup, and report catalog failures as a login failure
                    loginContext.logout();
                    loginCount--;
                    throw new LoginException( encodedStrings[14] );
                }
            }
            else
                loginCount++;
            
            logger.debug( encodedStrings[13] + loginCount );
        }
    }
    
    /**
     * Calls logout when no login is active; fails while logins are still active.
     */
    public void disconnect() throws LoginException
    {
        // Throws while any login is still outstanding, so it cannot end a session that other
        // callers share.
        if( 0 == loginCount )
            logout();
        else
            throw new LoginException(encodedStrings[9]);
    }
    
    /**
     * This logout function is reentrant, which means that 
     * when the last logout occurs the user is disconnected
     * from the server.
     */
    public void logout() throws LoginException
    {
        synchronized(this)
        {
            // At zero this does nothing but log, so extra logout calls cannot push the count below
            // zero.
            if( loginCount > 0 )
            {
                loginCount--;
                if( 0 == loginCount )
                {
                    try
                    {
                        logger.debug( encodedStrings[22] + serverAddress );
                        // Set before loginContext.logout(), so the next login shows the dialog
                        // even if this logout fails; the count is already zero in that case.
                        needsLogin = true;
                        loginContext.logout();
                    }
                    catch( LoginException e )
                    {
                        logger.debug( encodedStrings[21] + e );
                        throw e;
                    }
                }
            }
            logger.debug( encodedStrings[13] + loginCount );
        }
    }
    
    public void setUserName(String _userName)
    {
        userName = _userName;
        logger.debug( encodedStrings[7] + userName );
    }
    
    public void setPassword(char []  _password)
    {
        // Copies the array through a String so later edits to the caller's array do not reach the
        // stored password; a null argument throws NullPointerException.
        password = new String(_password).toCharArray();
    }
    
    public void setServerAddress(String _serverAddress)
    {
        /**
         * Only allow the server address to be changed while the user is NOT
         * logged in and while the server address actually is "new."
         */
        if( ((  null == serverAddress )
            || !serverAddress.equals(_serverAddress) ) && 0 == loginCount)
        {
            if( _serverAddress != null )
            {
                int index = _serverAddress.indexOf( "" );
                if( index > 0 )
                    _serverAddress = _serverAddress.substring(0, index);
            }
            
            serverAddress = _serverAddress;
            
            // Set on each accepted change; this class never resets it.
            serverChanged = true;
            
            logger.debug( encodedStrings[11] + serverAddress );
        }
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public char [] getPassword()
    {
        // Returns the stored array itself, not a copy, so callers share it with the handler.
        return password;
    }
    
    public String getServerAddress()
    {
        return serverAddress;
    }
    
    public void updateParentFrame(Frame frame)
    {
        parentFrame = frame;
    }
    
    public boolean hasLoggedIn()
    {
        // True while at least one login is outstanding, including the nested counts that login
        // adds.
        return 0 != loginCount;
    }
    
    public MediaCatalogClient getMediaCatalog() throws LoginException
    {
        MediaCatalogClient mediaCatalog=null;
        boolean success=false;
        // Cleared so that a cancel left over from an earlier call does not stop this one at once.
        userCancelled=false;
        // Builds the client; on any exception it logs, runs reauthenticate, and tries again. The
        // finally block runs after each attempt, so a cancel ends the loop with a LoginException;
        // while the user keeps agreeing and construction keeps failing, the loop keeps going.
        while(!success)
        {
            try
            {
                mediaCatalog=new MediaCatalogClient();
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[3]);
                
               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return mediaCatalog;
        
    }

    /**
     * Same retry-until-cancel loop as getMediaCatalog, returning the client as its
     * ImageMetaDataCatalog interface.
     */
    public ImageMetaDataCatalog getImageMetaDataCatalog() throws LoginException
    {
        ImageMetaDataCatalogClient imageMetaDataCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                imageMetaDataCatalog=new ImageMetaDataCatalogClient();
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[6]);
                
               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return imageMetaDataCatalog;
    }

    /**
     * Same retry loop, with its own log message from the string table.
     */
    public CollectionListCatalog getCollectionListCatalog() throws LoginException
    {
        CollectionListCatalogClient collectionListCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                collectionListCatalog=new CollectionListCatalogClient();
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[5]);
                
               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return collectionListCatalog;
    }

    /**
     * Same retry loop; autoLogin uses it during its owner lookup, so a cancel here shows up there
     * as a LoginException.
     */
    public UserCatalog getUserCatalog() throws LoginException
    {
        UserCatalogClient userCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                userCatalog=new UserCatalogClient();
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[24]);
                
               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return userCatalog;
    }
    /**
     * Looks up the PUID of the current userName and returns null without a lookup when the name is
     * null or empty.
     */
    public PUID getUserPUID() throws LoginException
    {
        PUID ret=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                // Any exception from getUserCatalog, including the LoginException it throws after
                // a cancel, lands in this method's catch and starts another reauthenticate before
                // the finally check.
                UserCatalog userCatalog=getUserCatalog();
                if(userName!=null && !userName.equals(""))
                {
                    // If findByUsername returns null, getPUID throws, and that is handled like any
                    // other failure: re-login and try again.
                    UserInfo userInfo=userCatalog.findByUsername(userName);
                    ret=userInfo.getPUID();
                }
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[10]);

               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return ret;
    }

    /**
     * Same retry loop as the other getters, building a BlobCatalogClient.
     */
    public BlobCatalog getBlobCatalog() throws LoginException
    {
        BlobCatalogClient blobCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                
                blobCatalog=new BlobCatalogClient();
                success=true;
            }
            catch(Exception e)
            {
                logger.debug(encodedStrings[12]);
                try{
                reauthenticate();
                }
                catch(LoginException ex)
                {
                 if(!userCancelled)
                 {
                     ex.printStackTrace();
                 }
                }
            }
            finally
            {
              //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
              if(userCancelled)
                      throw new LoginException(encodedStrings[4]);
            }
        }
        return blobCatalog;
    }
    /**
     * Same retry loop; it logs the same string table entry as getBlobCatalog.
     */
    public IdFactory getIDFactory() throws LoginException
    {
        IdFactoryClient idFactory=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                idFactory=new IdFactoryClient();
                success=true;
            }
            catch(Exception e)
            {
                logger.debug(encodedStrings[12]);
                try{
                reauthenticate();
                }
                catch(LoginException ex)
                {
                 if(!userCancelled)
                 {
                     ex.printStackTrace();
                 }
                }
            }
            finally
            {
              //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
              if(userCancelled)
                      throw new LoginException(encodedStrings[4]);
            }
        }
        return idFactory;
    }

    /**
     * Same retry loop, building a ClipboardCatalogClient.
     */
    public ClipboardCatalog getClipboardCatalog() throws LoginException
    {
        ClipboardCatalogClient clipboardCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                clipboardCatalog=new ClipboardCatalogClient();
                success=true;
            }
            catch(Exception e)
            { 
                logger.debug(encodedStrings[23]);

               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return clipboardCatalog;
    }
    
    /**
     * Same retry loop, but it prints each failure's stack trace instead of writing a debug
     * message.
     */
    public Options getOptions() throws LoginException
    {
        OptionsClient optionsCatalog=null;
        boolean success=false;
        userCancelled=false;
        while(!success)
        {
            try
            {
                optionsCatalog=new OptionsClient();
                success=true;
            }
            catch(Exception e)
            { 
                e.printStackTrace();
               try{
               reauthenticate();
               }
               catch(LoginException ex)
               {
                   if(!userCancelled)
                       ex.printStackTrace();
               }
            }
            finally 
            {
                //If the user hit cancel, we want to return, otherwise, we want to try to keep requesting
                if(userCancelled)
                throw new LoginException(encodedStrings[4]);
            }
        }
        return optionsCatalog;
    }
    /**
     * Reports true when the user name, password or server address is null or empty; as a side
     * effect it replaces a null user name or server address with an empty string, while a null
     * password stays null.
     */
    private boolean isCredentialsMissing()
    {
        boolean ret = false;
        String tmpPass = null;
        
        if(null == password)
            tmpPass = new String("");
        else
            tmpPass = new String(password);
        
        if( null == userName )
            userName = new String("");
        
        if( null == serverAddress )
            serverAddress = new String("");
        
        if( userName.equals("") || tmpPass.equals("") || serverAddress.equals("") )
            ret = true;

        return ret;
    }

    // Supplies the stored credentials to the login module, asking the user for them when needed.
    class LoginCallbackHandler implements CallbackHandler
    {
        private LoginCallbackHandler()
        {
        }

        public void handle(Callback[] callbacks)
        throws IOException, UnsupportedCallbackException
        {
              // The dialog is skipped only when all three credentials are present and needsLogin
              // is false, which is how autoLogin logs in without prompting.
              if( isCredentialsMissing() || needsLogin )
              {
                  // Cleared before the dialog opens, so the check below sees only a cancel made
                  // while the dialog was open.
                  userCancelled = false;
                  EditServerConfig config = new EditServerConfig( parentFrame, self, 2 );
                  
                  // Modal, so setVisible blocks until the dialog closes, and isCanceled is read
                  // only after the user has chosen.
                  config.setModal(true);
                  
                  // Closing the window only hides it, which ends the modal wait just as the
                  // dialog's own buttons do.
                  config.addWindowListener(new WindowAdapter()
                   {
                       public void windowClosing(WindowEvent e)
                       {
                           e.getWindow().setVisible(false);
                       }
                   });
                  
                  config.pack();
                  config.setVisible(true);
                  
                  boolean canceled = config.isCanceled();
                  // Either a cancel in the dialog or a userCancelled flag set while it was open
                  // aborts the login.
                  if( canceled || userCancelled )
                  {
                      userCancelled = true;
                      logger.debug( handlerStrings[1] );
                      // Throw an exception on Cancel or Quit to stop
                      // the login process and indicate a problem
                      IOException ex = new IOException( handlerStrings[0] );
                      // handle may only throw IOException or UnsupportedCallbackException, so the
                      // cancel is reported as an IOException that stops the login.
                      throw ex;
                  }
                  else
                  {
                      userCancelled = false;
                      // Once the user confirms, later logins in this session reuse the stored
                      // credentials without asking again.
                      needsLogin = false;
                  }
              }
                
              // Fill in the requested credentials
              for (int i = 0; i < callbacks.length; i++)
              {
                // Fills each callback from the fields as they stand after any dialog; only name
                // and password callbacks are supported, and any other type aborts the whole login.
                if (callbacks[i] instanceof NameCallback)
                {
                  NameCallback nc = (NameCallback)callbacks[i];
                  nc.setName(userName);
                }
                else if (callbacks[i] instanceof PasswordCallback)
                {
                  PasswordCallback pc = (PasswordCallback)callbacks[i];
                  pc.setPassword(password);
                }
                else
                {
                  throw new UnsupportedCallbackException(callbacks[i],
                        handlerStrings[2]);
                }
              }
        }
    }

	// Single-character strings carry an extra mask on their only character
	private static char[] xorChars( String key )
	{
		// Only a one-character string has its character XORed with 0x0a; longer and empty strings
		// pass through unchanged, as a fresh array.
		char[] tmp = key.toCharArray();
		
		if( tmp.length == 1 )
		{
			tmp[0] = (char)(tmp[0] ^ 0x0a);
		}
		
		return tmp;
	}
	
	// Reverses the character masking applied to the stored strings
	private static String decodeString( char[] input )
	{
		// Changes the passed array in place, which is harmless here because each caller passes a
		// fresh array from xorChars.
		char[] wrk = input;
		int mask;
		
		// The XOR mask repeats every five positions by index; for example, position 7 gives 7 % 5
		// = 2 and mask 0x7b. For a one-character string, xorChars' 0x0a and the position-0 mask
		// 0x54 combine to 0x5e.
		for( int prev = 0; prev < wrk.length; prev++ ) {
			switch(prev % 5)
			{
			case 0: 
				mask = 0x54; break;
			case 1: 
				mask = 0x01; break;
			case 2: 
				mask = 0x7b; break;
			case 3: 
				mask = 0x24; break;
			default: 
				mask = 0x0a; break;
			}
			
			wrk[(prev)] = (char)(wrk[(prev)] ^ mask);
		}
		
		// Interned, so equal decoded texts share one String instance.
		return new String(wrk).intern();
	}

	// Reverses the character masking applied to the callback handler's strings
	private static String decodeHandlerString( String input )
	{
		// Works on a new array taken from the String, with its own five-position mask cycle and no
		// extra step for one-character strings.
		char[] wrk = input.toCharArray();
		int mask;
		
		for( int prev = 0; prev < wrk.length; prev++ ) {
			switch(prev % 5)
			{
			case 0: 
				mask = 0x0e; break;
			case 1: 
				mask = 0x42; break;
			case 2: 
				mask = 0x7e; break;
			case 3: 
				mask = 0x63; break;
			default: 
				mask = 0x18; break;
			}
			
			wrk[(prev)] = (char)(wrk[(prev)] ^ mask);
		}
		
		return new String(wrk).intern();
	}

    /**
     * Decoded once during class initialization; methods use the entries by index, for example 15,
     * 16 and 20 for autoLogin's names and password, and 17 and 8 for the server preference key and
     * its default.
     */
    private static String[] encodedStrings = {
    		decodeString( xorChars("") ), // 0
        	decodeString( xorChars("") ), // 1
    		decodeString( xorChars("") ),// 2
    		decodeString( xorChars("") ),// 3
    		decodeString( xorChars("") ),// 4
    		decodeString( xorChars("") ),// 5
    		decodeString( xorChars("") ),// 6
    		decodeString( xorChars("") ),// 7
    		decodeString( xorChars("") ),// 8
    		decodeString( xorChars("") ),// 9
    		decodeString( xorChars("") ),// 10
    		decodeString( xorChars("") ),// 11
    		decodeString( xorChars("") ),// 12
    		decodeString( xorChars("") ),// 13
    		decodeString( xorChars("") ),// 14
    		decodeString( xorChars("") ),// 15
    		decodeString( xorChars("") ),// 16
    		decodeString( xorChars("") ),// 17
    		decodeString( xorChars("") ),// 18
    		decodeString( xorChars("") ),// 19
    		decodeString( xorChars("") ),// 20
    		decodeString( xorChars("") ),// 21
    		decodeString( xorChars("") ),// 22
    		decodeString( xorChars("") ),// 23
    		decodeString( xorChars("") ),// 24
    		decodeString( xorChars("") ),// 25
    		decodeString( xorChars("") ),// 26
    		decodeString( xorChars("") ),// 27
    		decodeString( xorChars("") ),// 28
    };

    /**
     * Entry 0 is the cancel IOException message, 1 the cancel debug message, and 2 the
     * unsupported-callback message used by the callback handler.
     */
    private static String[] handlerStrings = {
    		decodeHandlerString( "" ), // 0
    		decodeHandlerString( "" ), // 1
    		decodeHandlerString( "" ), // 2
    };

    /**
     * Static initializers run in the order they appear in the source, so both string tables are
     * already built when this block reads entry 28.
     */
    static
    {
        logger = Logger.getLogger( LoginHandler.class.getName() );
        PEERNOTREGISTERED = new String( encodedStrings[28] );
    }

}
