/*
 * Starts a fresh server in a temporary data folder before each test and stops it after, and checks
 * how LoginHandler signs in, nests sign-ins and signs out through the dialog that StandInSession
 * answers.
 */
package com.norrovia.importer.upload.serverUtilities;

import static org.junit.jupiter.api.Assertions.*;

import com.norrovia.importer.upload.StandInSession;
import com.norrovia.peerServer.client.ImporterServiceFactory;

import java.io.File;

import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignInTest {
    @TempDir
    File data;
    StandInSession session;

    @BeforeEach
    void startServer() throws Exception {
        session = new StandInSession(data);
    }

    @AfterEach
    void stopServer() {
        session.server.stop();
    }

    @Test
    void signInIsReentrantAndTheLastSignOutDisconnects() throws Exception {
        LoginHandler handler = new LoginHandler(null, null);
        session.signIn(handler);
        assertEquals("owner", handler.getUserName());
        // A second login on the signed-in handler nests: one logout leaves it signed in,
        // disconnect is refused while a sign-in is still counted, and only the second logout ends
        // both the handler's and the shared service factory's login.
        handler.login();
        handler.logout();
        assertTrue(handler.hasLoggedIn());
        assertThrows(javax.security.auth.login.LoginException.class, handler::disconnect);
        handler.logout();
        assertFalse(handler.hasLoggedIn());
        assertFalse(ImporterServiceFactory.getInstance().isLoggedIn());
    }

    @Test
    void aWrongPasswordIsRefused() throws Exception {
        LoginHandler handler = new LoginHandler(null, null);
        Exception refused = assertThrows(Exception.class, () -> session.answeringSignIn(() -> {
            handler.autoLogin();
            return null;
        }, "owner", "wrong"));
        // answeringSignIn returns through Future.get, so the refusal arrives wrapped and the login
        // failure is its cause.
        assertInstanceOf(FailedLoginException.class, refused.getCause());
        assertFalse(handler.hasLoggedIn());
    }
}
