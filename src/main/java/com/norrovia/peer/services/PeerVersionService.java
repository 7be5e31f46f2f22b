package com.norrovia.peer.services;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The JAX-RPC remote interface of the peer's version service.
 */
public interface PeerVersionService extends Remote {
    String getWebServiceVersion() throws RemoteException;
}
