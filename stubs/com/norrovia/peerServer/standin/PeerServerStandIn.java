/*
 * Stand-in for the peer photo server, which is not part of this project.
 * It serves, over HTTP on a port of this machine, exactly the calls that
 * com.norrovia.peerServer.client.ImporterService makes: each request is the
 * serialized session, method name and arguments, and each answer the
 * serialized result or exception. Users, the peer's owner and the system
 * options come from its settings file (stubs/peer-server.properties); items,
 * lists and PUIDs live in memory and in its data folder (state.ser), beside
 * the files of the media items (media/PUID) and the invitations it records
 * (invitations.log).
 *
 * Start: java ... com.norrovia.peerServer.standin.PeerServerStandIn [settings file]
 */
package com.norrovia.peerServer.standin;

import com.bririra.identity.PUID;
import com.norrovia.peer.blob.BlobInfo;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.media.MediaInfo;
import com.norrovia.peer.media.collection.CollectionListInfo;
import com.norrovia.peer.user.UserInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class PeerServerStandIn implements HttpHandler {

    /** What the server keeps in its data folder. */
    static class State implements Serializable {
        long lastId = 0;
        Map users = new HashMap();          // user name -> UserInfo
        Map items = new LinkedHashMap();    // PUID -> ItemInfo
        Map lists = new HashMap();          // list PUID -> List of item PUIDs
    }

    private final Properties settings;
    private final File dataFolder;
    private final Map sessions = new HashMap();  // session -> user name
    private State state = new State();
    private HttpServer server;

    public PeerServerStandIn(Properties settings) throws IOException, ClassNotFoundException {
        this.settings = settings;
        dataFolder = new File(settings.getProperty("data", "peer-data"));
        dataFolder.mkdirs();
        File saved = new File(dataFolder, "state.ser");
        if (saved.exists()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved));
            state = (State) in.readObject();
            in.close();
        }
        for (Iterator i = settings.stringPropertyNames().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith("user.") && !state.users.containsKey(key.substring(5))) {
                UserInfo user = new UserInfo();
                user.setPUID(newPUID());
                user.setUsername(key.substring(5));
                state.users.put(user.getUsername(), user);
            }
        }
        save();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/peer-server.properties");
        settings.load(in);
        in.close();
        PeerServerStandIn standIn = new PeerServerStandIn(settings);
        standIn.start(Integer.parseInt(settings.getProperty("port", "8090")));
        System.out.println("Peer server stand-in listening on localhost:" + standIn.getPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/importer", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Object result;
        try {
            ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
            String session = (String) in.readObject();
            String method = (String) in.readObject();
            Object[] args = (Object[]) in.readObject();
            result = dispatch(session, method, args);
        } catch (InvocationTargetException e) {
            result = e.getCause();
        } catch (Exception e) {
            result = e;
        }
        exchange.sendResponseHeaders(200, 0);
        ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
        out.writeObject(result);
        out.close();
    }

    private synchronized Object dispatch(String session, String method, Object[] args) throws Exception {
        if (!"login".equals(method) && !sessions.containsKey(session)) {
            throw new IllegalStateException("Not signed in");
        }
        if ("logout".equals(method)) {
            args = new Object[] {session};
        }
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(method) && methods[i].getParameterTypes().length == args.length
                    && methods[i].getDeclaringClass() == PeerServerStandIn.class) {
                Object result = methods[i].invoke(this, args);
                save();
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    private void save() throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dataFolder, "state.ser")));
        out.writeObject(state);
        out.close();
    }

    private PUID newPUID() {
        return PUID.valueOf(Long.toString(++state.lastId));
    }

    // The calls of ImporterService

    public String login(String userName, String password) {
        if (userName == null || !password.equals(settings.getProperty("user." + userName))) {
            throw new SecurityException("Wrong user name or password");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, userName);
        return session;
    }

    public Object logout(String session) {
        sessions.remove(session);
        return null;
    }

    public PUID createPUID() {
        return newPUID();
    }

    public UserInfo findPeerOwner() {
        return (UserInfo) state.users.get(settings.getProperty("owner"));
    }

    public UserInfo findUserByUsername(String userName) {
        return (UserInfo) state.users.get(userName);
    }

    /** The options "option.NAME.KEY=VALUE" of the settings under NAME, by KEY. */
    public HashMap systemOptions(String name) {
        HashMap options = new HashMap();
        String prefix = "option." + name + ".";
        for (Iterator i = settings.stringPropertyNames().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith(prefix)) {
                options.put(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
        return options;
    }

    private ItemInfo create(ItemInfo item) {
        if (item.getPUID() == null) {
            item.setPUID(newPUID());
        }
        state.items.put(item.getPUID(), item);
        return item;
    }

    private ItemInfo update(ItemInfo item) {
        if (!state.items.containsKey(item.getPUID())) {
            throw new IllegalArgumentException("No item " + item.getPUID());
        }
        state.items.put(item.getPUID(), item);
        return item;
    }

    private ArrayList findByOwner(Class type, PUID owner) {
        ArrayList found = new ArrayList();
        for (Iterator i = state.items.values().iterator(); i.hasNext();) {
            ItemInfo item = (ItemInfo) i.next();
            if (type.isInstance(item) && owner != null && owner.equals(item.getOwnerPUID())) {
                found.add(item);
            }
        }
        return found;
    }

    private ItemInfo addToList(PUID listId, ItemInfo item) {
        if (listId == null) {
            throw new IllegalArgumentException("No list");
        }
        if (!state.items.containsKey(item.getPUID())) {
            create(item);
        }
        List list = (List) state.lists.get(listId);
        if (list == null) {
            state.lists.put(listId, list = new ArrayList());
        }
        list.add(item.getPUID());
        return item;
    }

    public ItemInfo createBlobInfo(ItemInfo item) {
        return create(item);
    }

    public ArrayList findBlobByOwner(PUID owner, String order) {
        return findByOwner(BlobInfo.class, owner);
    }

    public ItemInfo updateBlobInfo(ItemInfo item) {
        return update(item);
    }

    public ItemInfo createCollectionListInfo(ItemInfo item) {
        return create(item);
    }

    public ArrayList findCollectionByOwner(PUID owner, String order) {
        return findByOwner(CollectionListInfo.class, owner);
    }

    public ItemInfo findCollectionListByPUID(PUID id) {
        return (ItemInfo) state.items.get(id);
    }

    public ItemInfo updateCollectionListInfo(ItemInfo item) {
        return update(item);
    }

    public ItemInfo addToCollectionList(PUID listId, ItemInfo item) {
        if (!(state.items.get(listId) instanceof CollectionListInfo)) {
            throw new IllegalArgumentException("No album " + listId);
        }
        return addToList(listId, item);
    }

    public Long getNumberOfItemsInCollectionList(PUID listId) {
        List list = (List) state.lists.get(listId);
        return Long.valueOf(list == null ? 0 : list.size());
    }

    public ItemInfo addToClipboardList(PUID listId, ItemInfo item) {
        return addToList(listId, item);
    }

    public ItemInfo createImageMetaDataInfo(ItemInfo item) {
        return create(item);
    }

    public ItemInfo createMediaInfo(ItemInfo item) {
        return create(item);
    }

    /** Appends a part of a media item's file to media/PUID in the data folder. */
    public Object appendMediaContent(PUID mediaId, byte[] content) throws IOException {
        if (!(state.items.get(mediaId) instanceof MediaInfo)) {
            throw new IllegalArgumentException("No media item " + mediaId);
        }
        File media = new File(dataFolder, "media");
        media.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(media, mediaId.toString()), true);
        out.write(content);
        out.close();
        return null;
    }

    public Object sendInvitation(String emails, String url) throws IOException {
        FileWriter log = new FileWriter(new File(dataFolder, "invitations.log"), true);
        log.write(emails + "\t" + url + "\n");
        log.close();
        return null;
    }
}
