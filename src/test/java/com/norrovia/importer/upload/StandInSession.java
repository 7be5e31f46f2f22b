/*
 * Starts a peer server on a port read back after start, with a data folder and user and owner
 * settings, and answers the sign-in dialog from the test thread. answeringSignIn runs a task on a
 * worker thread and polls for a showing EditServerConfig window, filling and accepting it on the
 * Swing event thread. signIn builds on it to sign a LoginHandler in as the owner and fails the
 * test if the handler is not signed in afterwards.
 */
package com.norrovia.importer.upload;

import static org.junit.jupiter.api.Assertions.fail;

import com.norrovia.importer.upload.serverUtilities.LoginHandler;
import com.norrovia.peerServer.standin.PeerServerStandIn;

import java.awt.Window;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs the peer server stand-in for a test and answers the sign-in dialog
 * the way a user does.
 */
public class StandInSession {
    public final PeerServerStandIn server;
    public final String address;

    public StandInSession(File dataFolder) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("data", dataFolder.getPath());
        settings.setProperty("user.owner", "secret");
        settings.setProperty("user.guest", "guest");
        settings.setProperty("owner", "owner");
        server = new PeerServerStandIn(settings);
        // The address is built from getPort after start, not from the 0 passed here, so the port
        // can only be read once the server is started.
        server.start(0);
        address = "localhost:" + server.getPort();
    }

    /** Runs the task while answering each sign-in dialog it opens with these entries. */
    public <T> T answeringSignIn(Callable<T> task, String user, String password) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = executor.submit(task);
            // Polls every 50 ms until the task ends, and each pass that finds a showing dialog
            // fills and accepts it, so a task that opens the dialog more than once is answered
            // each time.
            while (!result.isDone()) {
                EditServerConfig dialog = showingDialog();
                if (dialog != null) {
                    // Swing components are touched only on the event thread, and invokeAndWait
                    // makes sure accept has run before the next poll looks for a dialog again.
                    SwingUtilities.invokeAndWait(() -> {
                        dialog.serverField.setText(address);
                        dialog.userField.setText(user);
                        dialog.passwordField.setText(password);
                        dialog.accept();
                    });
                }
                Thread.sleep(50);
            }
            // The task is already done here, so the timeout does not wait; an exception the task
            // threw comes out wrapped, and callers reach it through getCause.
            return result.get(30, TimeUnit.SECONDS);
        } finally {
            // shutdownNow ends the worker thread even when the loop or get exits with an
            // exception.
            executor.shutdownNow();
        }
    }

    /** Signs the handler in as the peer's owner. */
    public void signIn(LoginHandler handler) throws Exception {
        answeringSignIn(() -> {
            handler.autoLogin();
            return null;
        }, "owner", "secret");
        // The task's return value says nothing about success, so the handler's own state decides
        // whether the test fails.
        if (!handler.hasLoggedIn()) {
            fail("not signed in");
        }
    }

    /**
     * Returns the first window that is an EditServerConfig and currently showing, or null; dialogs
     * that exist but are not showing are skipped.
     */
    private static EditServerConfig showingDialog() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof EditServerConfig && windows[i].isShowing()) {
                return (EditServerConfig) windows[i];
            }
        }
        return null;
    }
}
