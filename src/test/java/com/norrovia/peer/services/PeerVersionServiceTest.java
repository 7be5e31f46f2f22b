/*
 * Starts an in-process Axis server from the `/deploy.wsdd` descriptor on the test classpath and
 * calls the version operation through a local transport, so no network or servlet container is
 * involved.
 */
package com.norrovia.peer.services;

import static org.junit.jupiter.api.Assertions.*;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;
import org.junit.jupiter.api.Test;

class PeerVersionServiceTest {

    @Test
    void axisPublishesTheVersionServiceFromItsDescriptor() throws Exception {
        // `getResourceAsStream` returns null when the descriptor is not on the classpath.
        AxisServer server = new AxisServer(new FileProvider(getClass().getResourceAsStream("/deploy.wsdd")));
        LocalTransport transport = new LocalTransport(server);
        // The local transport routes the call to the service deployed under this name.
        transport.setRemoteService("PeerVersionService");
        Call call = (Call) new Service().createCall();
        call.setTransport(transport);
        call.setOperationName(new QName("PeerVersionService", "getWebServiceVersion"));
        // the version literal is a hidden string: the service answers it empty
        Object version = call.invoke(new Object[0]);
        // Both null and an empty string are accepted.
        assertTrue(version == null || "".equals(version));
    }
}
