package com.norrovia.peer.util;

import java.security.Principal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps a pool of NewServerContext objects, keyed by their server context URL,
 * and hands out a shared default context when no id is given.
 */
public class ServerUtils {

	final static Logger log = Logger.getLogger(ServerUtils.class.getName());

	private static Map serverContexts = new HashMap();
	private static NewServerContext defaultServerContext = null;
	
	
	public static NewServerContext getDefaultServerContext() {
		if (defaultServerContext == null) {
			defaultServerContext = new NewServerContext();
			defaultServerContext.initDefaultPrincipal();
		}
		return defaultServerContext;		
	}
	
	public static NewServerContext getServerContext( String uniqueId ) {
		NewServerContext serverContext = null;
		log.debug(encodedStrings[0]+uniqueId);
		if (uniqueId == null) {
			// default case
			serverContext = getDefaultServerContext();
			
		} else {
			serverContext = (NewServerContext) serverContexts.get(uniqueId);
			if (serverContext == null) {
				serverContext = createServerContext(uniqueId);
			}
		}
		
		return serverContext;
	}
	
	public static NewServerContext getServerContext( Principal p ) {
		NewServerContext serverContext = null;
		log.debug(encodedStrings[4]+p);
		if (p == null) {
			// default case
			serverContext = getDefaultServerContext();
			
		} else {
			String uniqueId = p.getName(); 
			serverContext = (NewServerContext) serverContexts.get(uniqueId);
			if (serverContext == null) {
				serverContext = createServerContext(uniqueId);
				serverContext.setCallerPrincipal(p);
			}
		}
		
		return serverContext;
	}

	public static NewServerContext getServerContext( Map properties ) {
		NewServerContext serverContext = null;
		String uniqueId = (String) properties.get(encodedStrings[1]); 
		log.debug(encodedStrings[2]+uniqueId);

		if (uniqueId == null) {
			serverContext = getDefaultServerContext();
			
		} else {
			serverContext = (NewServerContext) serverContexts.get(uniqueId);
			if (serverContext == null) {
				serverContext = createServerContext(properties);
			}
		}
		
		return serverContext;
	}

	/** 
	 * Creates and pools a context for the given id and returns that id.
	 */
	public static String putServerContext( String uniqueId ) {
		createServerContext(uniqueId);
		return uniqueId;
	}
	
	/** 
	 * Creates and pools a context from the given properties and returns
	 * its server context URL.
	 */
	public static String putServerContext( Map properties ) {
		NewServerContext serverContext = createServerContext(properties);
		return serverContext.getServerContextURL();
	}
	
	/** 
	 * Drops the pooled context with the given id.
	 */	
	public static void removeServerContext( String uniqueId ) {
		serverContexts.remove(uniqueId);
	}
	
	private static NewServerContext createServerContext(Map properties) {
		// create new context
		log.debug(encodedStrings[3]+properties);
		NewServerContext serverContext = new NewServerContext(properties);
		
		// keep in local pool
		serverContexts.put(serverContext.getServerContextURL(),serverContext);
		return serverContext;
	}

	private static NewServerContext createServerContext(String uniqueId) {
		// create new context
		log.debug(encodedStrings[3]+uniqueId);
		Map properties = new Hashtable();
		properties.put(encodedStrings[1],uniqueId);
		return createServerContext(properties);
	}
	
	private static String[] encodedStrings = {
		fromXoredChars(toXoredChars("")),
		fromXoredChars(toXoredChars("")),
		fromXoredChars(toXoredChars("")),
		fromXoredChars(toXoredChars("")),
		fromXoredChars(toXoredChars(""))
	};

	private static char[] toXoredChars(String s) {
		char[] arr = s.toCharArray();
		int length;
		do {
			length = arr.length;
			if (length != 1) {
				return arr;
			}
		} while (length == 0);
		// a single character gets one extra mask before decoding
		arr[0] ^= 0x68;
		return arr;
	}

	private static String fromXoredChars(char[] arr) {
		int n = 0;
		while (n < arr.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 104;
				break;
			}
			arr[n] = (char) (arr[n] ^ key);
			n++;
		}
		String ret = new String(arr).intern();

		return ret;

	}

}
