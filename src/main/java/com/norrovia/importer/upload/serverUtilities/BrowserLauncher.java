/*
 * Opens a page through java.awt.Desktop when it can browse, and otherwise runs xdg-open.
 */
package com.norrovia.importer.upload.serverUtilities;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a page in the desktop's browser.
 */
public class BrowserLauncher {

    public static void openURL(String url) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException e) {
                // Rethrown as IOException so that callers handle a single type; a malformed
                // address fails before anything opens.
                throw new IOException(e.getMessage());
            }
        } else {
            new ProcessBuilder("xdg-open", url).start();
        }
    }
}
