// Stand-in for the cloud acceleration socket (com.tencent.cloudsdk.tsocket.TSocket) of a vendor SDK
// that can't be had here: a plain java.net.Socket to the address given. Called members only.
package com.tencent.cloudsdk.tsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

public class TSocket {
    private final Socket socket = new Socket();

    public void connect(SocketAddress address, int timeoutMs) throws IOException {
        socket.connect(address, timeoutMs);
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public Socket getSocket() {
        return socket;
    }

    public void close() throws IOException {
        socket.close();
    }
}
