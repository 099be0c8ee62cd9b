/*
 * Frames packets over one TCP socket: each message is a 7-byte header holding the encryption type,
 * size, command type and sequence, followed by the body. connect() must run first, because it
 * creates the streams that receivePacket() and sendPacket() use. A read blocks for up to 45
 * seconds before the socket's timeout exception escapes unchecked.
 */
package com.taldelor.net.connection;

import com.taldelor.exception.TaldelorEncodException;
import com.taldelor.net.Connection;
import com.taldelor.net.Packet;
import com.taldelor.net.PacketType;
import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.utils.ByteUtil;
import com.taldelor.utils.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public final class SocketConnection implements Connection {

    private byte[] header;
    private OutputStream output;
    private InputStream input;
    private DataInputStream dataInput;
    private Socket socket;

    {
        header = new byte[7];
        socket = new Socket();
        try {
            // Linger on with a zero time makes close() drop unsent data and reset the connection
            // instead of closing gracefully.
            socket.setSoLinger(true, 0);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            // Read timeout in milliseconds; LoginThread treats the resulting
            // SocketTimeoutException as a check for overdue replies.
            socket.setSoTimeout(45000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Packet receivePacket() {
        try {
            // read the header first
            dataInput.readFully(header);

            // the size of data to be read
            int type = (header[4] & 0xff) << 8 | header[3] & 0xff;
            byte encryption = header[0];
            // The size is little-endian and counts 2 bytes besides the body, matching sendPacket's
            // 2 + body.length. For example, bytes 0x0A,0x00 give 10 - 2 = 8 body bytes, and a size
            // below 2 fails the check below.
            int length = ((header[2] & 0xff) << 8 | header[1] & 0xff) - 2;
            int seq = (header[6] & 0xff) << 8 | header[5] & 0xff;
            Log.d("", "receive seq --> " + seq);

            if (length < 0 || length > '\uffff')
                throw new IOException();

            byte[] body = new byte[length];
            try {
                dataInput.readFully(body, 0, length);
            } catch (Exception e) {
                throw new Exception();
            }

            Packet packet = null;
            try {
                // An unknown type or a failed init yields null instead of an exception, so the
                // caller can skip it.
                packet = PacketType.findPacket(type);
                if (packet != null)
                    packet.init(EncryptType.values()[encryption], length, seq, body);
            } catch (Exception e1) {
                Log.d("", e1.getMessage() + "");
                packet = null;
            }
            return packet;
        } catch (Throwable thrown) {
            // Checked exceptions such as SocketTimeoutException leave through sneakyThrow without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public final synchronized void sendPacket(Packet packet) throws IOException {

        byte[] body;
        try {
            body = packet.encode();
        } catch (Exception e) {
            throw new TaldelorEncodException("encrypt failed." + e.getMessage());
        }

        output.write(packet.getEncryption().ordinal());

        byte[] size = ByteUtil.intToShortBytes(2 + body.length);
        output.write(size, 0, 2);

        byte[] commandId = ByteUtil.intToShortBytes(packet.getCommandId());
        output.write(commandId, 0, 2);

        byte[] seq = ByteUtil.intToShortBytes(packet.getSeq());
        output.write(seq, 0, 2);

        output.write(body, 0, body.length);
        output.flush();
    }

    @Override
    public final void connect(String host, int port) throws IOException {
        // Spaces around the host are trimmed, and the connect attempt gives up after 100 seconds.
        socket.connect(new InetSocketAddress(host.trim(), port), 100000);
        output = socket.getOutputStream();
        input = socket.getInputStream();
        dataInput = new DataInputStream(this.input);
    }

    @Override
    public final void close() {
        // do not care about the exceptions

        try {
            // Each step is tried on its own, so a failed shutdown still lets the socket close.
            socket.shutdownInput();
        } catch (Exception e) {
        }
        try {
            socket.shutdownOutput();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();

        try {
            socket.shutdownInput();
        } catch (Exception e) {
        }
        try {
            socket.shutdownOutput();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
