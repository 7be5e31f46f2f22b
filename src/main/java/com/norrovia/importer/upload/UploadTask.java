/*
 * Runs one upload request off the event thread. It reads the chooser's selected files, builds
 * parsers for them, and opens a GroupUpload window when autoParse is true or an InstallData window
 * when it is false, each tied to the shared progress window. UploadApp.pendingUploads goes up once
 * parsers exist. It comes down when the opened window is closed, or at once if a close was
 * requested first. A LoginException strips the progress window's listeners, closes it, and calls
 * connect().
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.CreateFileParsers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;

import javax.security.auth.login.LoginException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class UploadTask implements Runnable {
    private final boolean autoParse;
    final UploadApp outer;
    private static String[] strings;

    static  {
        // Four resource-bundle keys, resolved once when the class is initialised.
        String[] decoded = new String[4];
        decoded[0] = decodeString("");
        decoded[1] = decodeString("");
        decoded[2] = decodeString("");
        decoded[3] = decodeString("");
        strings = decoded;
    }

    /**
     * XORs each character with one of five constants picked by its position mod 5, a different set
     * from the one in UploadApp, and interns the result.
     */
    private static String decodeString(final String s) {
        char[] x = s.toCharArray();
        for (int i = 0; i < x.length; i++) {
            x[i] ^= (i % 5) == 0 ? 42 : (i % 5) == 1 ? 41 : (i % 5) == 2 ? 39 : (i % 5) == 3 ? 45 : 89;
        }
        return new String(x).intern();
    }

    UploadTask(final UploadApp uploadApp, final boolean autoParse) {
        this.outer=uploadApp;
        this.autoParse=autoParse;
    }

    public void run() {
        try {
            	// Cleared first so that a close request from an earlier upload cannot cancel this
            	// one.
            	this.outer.closeRequested = false;
                // removed again before exit
                final UploadApp.WindowCloseListener closeListener = new UploadApp.WindowCloseListener(this.outer);
                this.outer.progressWindow.addWindowListener(closeListener);
                final File[] files = this.outer.fileChooser.getSelectedFiles();
                final Parser[] fileParsers = new CreateFileParsers(this.outer.settingsTable, this.outer.categoryEditor, this.outer.fileExtensions, this.autoParse, files).getFileParsers();
                // With no parsers, whether null or empty, an error is shown and every listener on
                // the progress window is removed before it closes. The counter is left untouched
                // because it has not been raised yet.
                if (fileParsers == null || fileParsers.length <= 0) {
                    JOptionPane.showMessageDialog(this.outer.parentFrame, Utils.mResourceBundle.getString(UploadTask.strings[3]), Utils.mResourceBundle.getString(UploadTask.strings[2]), JOptionPane.ERROR_MESSAGE);
                    final WindowListener[] existingListeners = this.outer.progressWindow.getWindowListeners();
                    for (int i = 0; i < existingListeners.length; ++i) {
                        this.outer.progressWindow.removeWindowListener(existingListeners[i]);
                    }
                    this.outer.progressWindow.close();
                    return;
                }
                this.outer.loginHandler.updateParentFrame(this.outer.parentFrame);
                // The counter is changed only under the lock on UploadApp, because each upload
                // runs on its own thread.
                synchronized (this.outer) {
                    ++this.outer.pendingUploads;
                }

                // Loads auto settings here if the settings dialog has not done so this session;
                // init() may throw LoginException.
                if(this.outer.autoSettingsMap == null) {
                	this.outer.autoSettingsPreference.init();
                	this.outer.autoSettingsMap = (HashMap) this.outer.autoSettingsPreference.getSettings();
                }

                if (this.autoParse) {
                    if (UploadApp.debugEnabled) {
                        System.out.println(UploadTask.strings[1] + Long.toString(System.currentTimeMillis()));
                    }
                    if (!this.outer.closeRequested) {
                        this.outer.progressWindow.updateMessage(Utils.mResourceBundle.getString(UploadTask.strings[0]));

                        // closeRequested is passed by value as it stands now; a later close
                        // request does not reach the window through this argument.
                        final JFrame frame = new GroupUpload(fileParsers, this.outer.loginHandler, this.outer.autoSettingsMap, this.outer.progressWindow, false, this.outer.closeRequested);

                    	// windowClosed fires only after the frame is disposed, so the count stays
                    	// raised while the upload window exists, which is what confirmExit checks.
                    	frame.addWindowListener(new WindowAdapter() {

                    		public void windowClosed(WindowEvent e) {
                    			outer.progressWindow.closeProgressWindow(frame);
                    			synchronized (outer) {
                    				--outer.pendingUploads;
                    			}
                    		}
                    	});
                    }
                    else {
                        // No window was opened, so the increment is undone at once.
                        synchronized (this.outer) {
                            --this.outer.pendingUploads;
                        }
                    }
                }
                else {
                    if (UploadApp.debugEnabled) {
                        System.out.println(UploadTask.strings[1] + Long.toString(System.currentTimeMillis()));
                    }
                    if (!this.outer.closeRequested) {
                        final JFrame frame = new InstallData(fileParsers, this.outer.categoryEditor, this.outer.loginHandler, this.outer.autoSettingsMap, this.outer.progressWindow, this.outer.closeRequested);

                        frame.addWindowListener(new WindowAdapter() {

                    		public void windowClosed(WindowEvent e) {
                    			outer.progressWindow.closeProgressWindow(frame);
                    			synchronized (outer) {
                    				--outer.pendingUploads;
                    			}
                    		}
                    	});
                    }
                    else {
                        synchronized (this.outer) {
                            --this.outer.pendingUploads;
                        }
                    }
                }
        }
        catch (LoginException e) {
            // Removing all listeners, including the close listener added above, keeps stale
            // handlers off the shared progress window before connect() runs.
            WindowListener[] listeners = this.outer.progressWindow.getWindowListeners();
            for (int i = 0; i < listeners.length; ++i) {
                this.outer.progressWindow.removeWindowListener(listeners[i]);
            }
            this.outer.progressWindow.close();
            this.outer.connect();
        }
    }
}
