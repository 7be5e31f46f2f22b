/*
 * A JAX-RPC endpoint that reports one version string. Its init and destroy hooks do nothing, so
 * the value is fixed once the class has loaded.
 */
package com.norrovia.peer.services;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;

public class PeerVersionServiceImpl implements PeerVersionService, ServiceLifecycle {
    /**
     * Decoded once per class load. Every instance copies this same interned reference into
     * version.
     */
    private static String versionLiteral = decodeString("".toCharArray());
    private String version = versionLiteral;

    public void init(Object context) throws ServiceException {
    }

    public void destroy() {
    }

    public String getWebServiceVersion() throws RemoteException {
        return this.version;
    }

    /**
     * Rewrites the array in place. For example, index 6 takes key 82 because 6 % 5 is 1.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
