package com.norrovia.importer.upload.serverUtilities;

import static org.junit.jupiter.api.Assertions.*;

import com.bririra.identity.PUID;
import com.norrovia.importer.upload.StandInSession;
import com.norrovia.peer.media.MediaInfo;
import com.norrovia.peer.media.collection.CollectionListCatalog;
import com.norrovia.peer.media.collection.CollectionListInfo;
import com.norrovia.peerServer.client.ImporterServiceFactory;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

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
        session = new StandInSession(data, "option..colours", "red,green");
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
        assertInstanceOf(FailedLoginException.class, refused.getCause());
        assertFalse(handler.hasLoggedIn());
    }

    @Test
    void settingsBlobIsStoredAndReadBackByAFreshInit() throws Exception {
        LoginHandler handler = new LoginHandler(null, null);
        session.signIn(handler);
        CategoryEditorSelect categories = new CategoryEditorSelect(handler);
        categories.init();
        categories.set("Photographer", "Ann");
        categories.set("Place", "Oslo");
        categories.set("Place", null);

        CategoryEditorSelect again = new CategoryEditorSelect(handler);
        again.init();
        Hashtable settings = (Hashtable) again.getSettings();
        assertEquals("Ann", settings.get("Photographer"));
        assertFalse(settings.containsKey("Place"));
        assertEquals(List.of("red", "green"), again.getComboValues(""));

        AutoSettingsPreference auto = new AutoSettingsPreference(handler);
        auto.init();
        java.util.HashMap map = (java.util.HashMap) auto.getSettings();
        map.put(AutoSettingsPreference.DELETECHOICEKEY, Boolean.TRUE);
        auto.setSettings(map);
        AutoSettingsPreference reread = new AutoSettingsPreference(handler);
        reread.init();
        assertEquals(Boolean.TRUE, ((java.util.HashMap) reread.getSettings()).get(AutoSettingsPreference.DELETECHOICEKEY));
        handler.logout();
    }

    @Test
    void albumIsCreatedFoundByOwnerGivenAnItemAndCounted() throws Exception {
        LoginHandler handler = new LoginHandler(null, null);
        session.signIn(handler);
        PUID owner = handler.getUserPUID();
        CollectionListCatalog albums = handler.getCollectionListCatalog();
        CollectionListInfo album = new CollectionListInfo();
        album.setName("Summer");
        album.setOwnerPUID(owner);
        PUID albumId = albums.create(album).getPUID();
        List found = albums.findByOwner(owner, null);
        assertEquals(1, found.size());
        assertEquals("Summer", ((CollectionListInfo) found.get(0)).getName());

        MediaInfo photo = new MediaInfo();
        photo.setPUID(handler.getIDFactory().createPUID());
        albums.addToList(albumId, photo);
        assertEquals(1, albums.getNumberOfItemsInList(albumId));
        assertThrows(Exception.class, () -> albums.addToList(photo.getPUID(), photo), "only albums take items");
        handler.logout();
    }
}
