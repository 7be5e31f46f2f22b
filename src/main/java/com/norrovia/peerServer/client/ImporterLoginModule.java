/*
 * JAAS login module whose login asks the callback handler for a name and password and passes them
 * to the shared ImporterService from ImporterServiceFactory, which keeps the session. Commit does
 * nothing, while abort and logout both end the service's session, so a login that is undone also
 * signs the service out.
 */
package com.norrovia.peerServer.client;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * JAAS login module that signs the ImporterService in to the peer server
 * with the name and password that the callback handler supplies.
 */
public class ImporterLoginModule implements LoginModule {

	private CallbackHandler callbackHandler = null;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.callbackHandler = callbackHandler;
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user name");
		PasswordCallback password = new PasswordCallback("password", false);
		try {
			callbackHandler.handle(new Callback[] { name, password });
		} catch (IOException e) {
			// A handler that fails with IOException is reported as a LoginException carrying its
			// message.
			throw new LoginException("Sign-in cancelled " + e.getMessage());
		} catch (UnsupportedCallbackException e) {
			throw new LoginException(e.toString());
		}
		// A handler that sets no password leaves null here; an empty array is passed on instead,
		// so that ImporterService.login can still build a String from it.
		char[] secret = password.getPassword() == null ? new char[0] : password.getPassword();
		try {
			ImporterServiceFactory.getInstance().login(name.getName(), secret);
		} catch (PeerServiceException e) {
			// FailedLoginException, a subclass of LoginException, marks refused credentials, as
			// opposed to a cancelled sign-in.
			throw new FailedLoginException("Sign-in refused " + e.getMessage());
		}
		return true;
	}

	public boolean commit() {
		return true;
	}

	public boolean abort() throws LoginException {
		return logout();
	}

	public boolean logout() throws LoginException {
		try {
			ImporterServiceFactory.getInstance().logout();
		} catch (PeerServiceException e) {
			throw new LoginException(e.getMessage());
		}
		return true;
	}
}
