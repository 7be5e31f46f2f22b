/*
 * Loads and saves one settings object as a named blob owned by the signed-in user, logging in for
 * each access and logging out afterwards. init fills the cached settings from the stored blob, or
 * from defaultSettings when there is no blob or the catalog fails. getSettings returns the cache,
 * and store updates the cache before writing it to the server.
 */
package com.norrovia.importer.upload.serverUtilities;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.importer.upload.guiUtilities.UtilPreferences;
import com.norrovia.peer.blob.BlobCatalog;
import com.norrovia.peer.blob.BlobInfo;

import java.sql.Timestamp;
import java.util.Iterator;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Settings kept on the peer server as a named blob of the signed-in user,
 * the way CategoryEditorSelect keeps the categories.
 */
abstract class BlobPreference implements UtilPreferences {

    private static final Logger logger = Logger.getLogger(BlobPreference.class);

    private final LoginHandler loginHandler;
    private final String blobName;
    private Object settings = null;

    BlobPreference(LoginHandler loginHandler, String blobName) {
        this.loginHandler = loginHandler;
        this.blobName = blobName;
    }

    /** The settings of a user who has stored none yet. */
    abstract Object defaultSettings();

    /**
     * A failing login throws to the caller before the try, so logout is not reached and the
     * settings stay as they were.
     */
    public void init() throws LoginException {
        loginHandler.login();
        try {
            BlobInfo blob = findBlob();
            // A catalog failure also falls back to the defaults, so a failed lookup still leaves
            // usable settings.
            settings = blob == null ? defaultSettings() : blob.getBlob();
        } catch (CatalogException e) {
            settings = defaultSettings();
        } finally {
            loginHandler.logout();
        }
    }

    public Object getSettings() {
        return settings;
    }

    void store(Object value) {
        // The cache is set first, so getSettings gives the new value even when the server write
        // below fails; such failures are only logged.
        settings = value;
        try {
            loginHandler.login();
            try {
                BlobInfo blob = findBlob();
                BlobCatalog blobCatalog = loginHandler.getBlobCatalog();
                // A user's first store creates the blob, owned by and targeted at that user; later
                // stores update it in place.
                if (blob == null) {
                    PUID userPuid = loginHandler.getUserPUID();
                    blob = new BlobInfo();
                    blob.setOwnerPUID(userPuid);
                    blob.setTargetPUID(userPuid);
                    blob.setCreated(new Timestamp(System.currentTimeMillis()));
                    blob.setName(blobName);
                    blob.setBlob(value);
                    blobCatalog.create(blob);
                } else {
                    blob.setBlob(value);
                    blobCatalog.updateInfo(blob);
                }
            } finally {
                loginHandler.logout();
            }
        } catch (LoginException e) {
            logger.error(e);
        } catch (CatalogException e) {
            logger.error(e);
        }
    }

    /**
     * Scans all of the user's blobs and takes the first one whose name matches; returns null when
     * none does.
     */
    private BlobInfo findBlob() throws LoginException, CatalogException {
        Iterator i = loginHandler.getBlobCatalog().findByOwner(loginHandler.getUserPUID(), null).iterator();
        while (i.hasNext()) {
            BlobInfo blob = (BlobInfo) i.next();
            if (blobName.equals(blob.getName())) {
                return blob;
            }
        }
        return null;
    }
}
