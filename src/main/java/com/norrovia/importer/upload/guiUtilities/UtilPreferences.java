package com.norrovia.importer.upload.guiUtilities;

import javax.security.auth.login.LoginException;

/**
 * A set of the user's settings that is loaded from the peer server.
 */
public interface UtilPreferences {
	void init() throws LoginException;

	Object getSettings();
}
