/*
 * Sends each remote call as one HTTP POST to the server address plus "/importer": the session
 * string, the method name and the argument array, written with Java serialization. One object is
 * read back. A returned Throwable becomes a PeerServiceException with its message; any other
 * object is cast by the calling method to its expected type. login stores the session string that
 * the server answers with, and every later call sends it; logout clears it. setServerAddress has
 * to be called before any call.
 */
package com.norrovia.peerServer.client;

import com.bririra.identity.PUID;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.user.UserInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The importer's client of the peer server. It signs in and out and carries
 * each call of the catalog clients over HTTP to the server's address: a POST
 * of the serialized session, method name and arguments, answered by the
 * serialized result or by the exception that the server raised.
 */
public class ImporterService {

	private String serverAddress = null;
	/**
	 * Session string from the last successful login; it is null while signed out, and it is sent
	 * as null on the login call itself.
	 */
	private String session = null;

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public synchronized void login(String userName, char[] password) throws PeerServiceException {
		// Cleared first, so the login request carries no old session and a failed login leaves the
		// service signed out.
		session = null;
		session = (String) call("login", new Object[] {userName, new String(password)});
	}

	public synchronized void logout() throws PeerServiceException {
		try {
			// Only a held session is ended on the server; the finally clears it locally even when
			// that call fails.
			if (session != null)
				call("logout", new Object[0]);
		} finally {
			session = null;
		}
	}

	public boolean isLoggedIn() {
		return session != null;
	}

	public PUID createPUID() throws PeerServiceException {
		return (PUID) call("createPUID", new Object[0]);
	}

	public UserInfo findPeerOwner() throws PeerServiceException {
		return (UserInfo) call("findPeerOwner", new Object[0]);
	}

	public UserInfo findUserByUsername(String userName) throws PeerServiceException {
		return (UserInfo) call("findUserByUsername", new Object[] {userName});
	}

	public Map systemOptions(String name) throws PeerServiceException {
		return (Map) call("systemOptions", new Object[] {name});
	}

	public ItemInfo createBlobInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("createBlobInfo", new Object[] {item});
	}

	public List findBlobByOwner(PUID owner, String order) throws PeerServiceException {
		return (List) call("findBlobByOwner", new Object[] {owner, order});
	}

	public ItemInfo updateBlobInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("updateBlobInfo", new Object[] {item});
	}

	public ItemInfo createCollectionListInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("createCollectionListInfo", new Object[] {item});
	}

	public List findCollectionByOwner(PUID owner, String order) throws PeerServiceException {
		return (List) call("findCollectionByOwner", new Object[] {owner, order});
	}

	public ItemInfo findCollectionListByPUID(PUID id) throws PeerServiceException {
		return (ItemInfo) call("findCollectionListByPUID", new Object[] {id});
	}

	public ItemInfo updateCollectionListInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("updateCollectionListInfo", new Object[] {item});
	}

	public ItemInfo addToCollectionList(PUID listId, ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("addToCollectionList", new Object[] {listId, item});
	}

	public long getNumberOfItemsInCollectionList(PUID listId) throws PeerServiceException {
		// The server's answer is cast to Long and unboxed to the primitive count.
		return ((Long) call("getNumberOfItemsInCollectionList", new Object[] {listId})).longValue();
	}

	public ItemInfo addToClipboardList(PUID listId, ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("addToClipboardList", new Object[] {listId, item});
	}

	public ItemInfo createImageMetaDataInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("createImageMetaDataInfo", new Object[] {item});
	}

	public ItemInfo createMediaInfo(ItemInfo item) throws PeerServiceException {
		return (ItemInfo) call("createMediaInfo", new Object[] {item});
	}

	public void appendMediaContent(PUID mediaId, byte[] content) throws PeerServiceException {
		call("appendMediaContent", new Object[] {mediaId, content});
	}

	public void sendInvitation(String emails, String url) throws PeerServiceException {
		call("sendInvitation", new Object[] {emails, url});
	}

	private Object call(String method, Object[] args) throws PeerServiceException {
		if (serverAddress == null || serverAddress.length() == 0)
			throw new PeerServiceException("No server address is set");
		try {
			String address = serverAddress.indexOf("://") < 0 ? "http://" + serverAddress : serverAddress;
			HttpURLConnection connection = (HttpURLConnection) new URL(address + "/importer").openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			// The three objects are written in this order: session, method, args. The other side
			// has to read them in the same order.
			ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
			out.writeObject(session);
			out.writeObject(method);
			out.writeObject(args);
			// Closing the output finishes the request body before the response is read.
			out.close();
			ObjectInputStream in = new ObjectInputStream(connection.getInputStream());
			Object result = in.readObject();
			in.close();
			// An exception raised on the server comes back as an ordinary serialized object; only
			// its message is kept.
			if (result instanceof Throwable)
				throw new PeerServiceException(((Throwable) result).getMessage());
			return result;
		} catch (IOException e) {
			throw new PeerServiceException(e.toString());
		} catch (ClassNotFoundException e) {
			throw new PeerServiceException(e.toString());
		}
	}
}
