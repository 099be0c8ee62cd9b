/*
 * Read loop for one SocketSession. Each pass wraps the socket's input stream in a new
 * ObjectInputStream and hands it to the session's onReceive. The loop goes on only while running
 * is true and onReceive returns true; a false result or an IOException ends it, and the session is
 * then closed.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class SocketReceiveThread extends Thread {

    final SocketSession session;

    SocketReceiveThread(SocketSession session) {
        this.session = session;
    }

    public final void run() {
        while (this.session.running) {
            try {
                // A new stream per message matches SocketSession.write, which writes a new stream
                // header with every object.
                this.session.input = new ObjectInputStream(
                        this.session.socket.getInputStream()) {
                    // Only a room message and its image bytes are read from the peer.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // Only WifiMessage and byte arrays ("[B" is the JVM name for byte[]) are
                        // accepted; any other class fails with InvalidClassException, which ends
                        // the loop.
                        if (!desc.getName().equals(WifiMessage.class.getName())
                                && !desc.getName().equals("[B")) {
                            throw new InvalidClassException(desc.getName(), "not a room message");
                        }
                        return super.resolveClass(desc);
                    }
                };
                if (this.session.onReceive(this.session.input)) {
                    this.session.input = null;
                    continue;
                }
            } catch (IOException e) {
                SdkConfig.log("[ TCPSocketBass ][ startReceive ] IOException: socketType = "
                        + this.session.socketType
                        + ", seatIndex = "
                        + this.session.seatIndex);
                e.printStackTrace();
            }
            break;
        }

        // close also clears running, so the session cannot be read again.
        this.session.close();
    }

}
