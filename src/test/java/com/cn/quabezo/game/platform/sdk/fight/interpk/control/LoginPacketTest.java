/*
 * Starts a loopback server that takes one connection, points GameControl's zone list at it, starts
 * zone 0 and captures the first 292 bytes the client sends. After PacketCipher.transform runs over
 * the whole capture, the bytes split into a 38-byte 1005 packet followed by a 254-byte 1006
 * packet. The fields of both packets are then checked at fixed offsets.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import static org.junit.Assert.assertEquals;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketCipher;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Zone login: what the login server reads once the client has connected (1005 version check,
 * then the 1006 login carrying the account name and the session id that the account login returned).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPacketTest {

    @Test
    public void loginServerReadsVersionCheckThenLogin() throws Exception {
        // Port 0 picks a free port, and the backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            GameControl control = new GameControl(RuntimeEnvironment.getApplication());
            control.setUserName("player1");
            UserHolder.getUser().setSessionId("session-7");
            // The zone list module's array and count are set directly, giving one zone on this
            // server's port.
            ZoneListFetcher zones = (ZoneListFetcher) control.modules[1];
            zones.serverArray = new JSONArray("[{\"ServerName\":\"zone\",\"ServerIP\":\"127.0.0.1\",\"ServerPort\":"
                    + server.getLocalPort() + ",\"ServerID\":1}]");
            zones.zoneCount = 1;

            // Zone index 0; the call must return 0.
            assertEquals(0, control.startPlayback(0));
            // 38 + 254 bytes: the two packets back to back.
            byte[] wire = new byte[38 + 254];
            try (Socket client = server.accept()) {
                client.setSoTimeout(10000);
                new DataInputStream(client.getInputStream()).readFully(wire);
            }
            control.release();

            // The cipher is run over both packets in one pass, and the headers are decoded
            // afterwards.
            PacketCipher.transform(wire, 0, wire.length);
            PacketHeader check = new PacketHeader();
            check.decode(wire);
            assertEquals(38, check.length);
            assertEquals(1005, check.msgType);
            // The version check carries 2 at offset 10.
            assertEquals(2, PacketUtil.readInt(wire, 10));
            byte[] login = Arrays.copyOfRange(wire, 38, wire.length);
            PacketHeader header = new PacketHeader();
            header.decode(login);
            assertEquals(254, header.length);
            assertEquals(1006, header.msgType);
            // The account name is read from bytes 12 to 43 (32 bytes) and the session id from
            // bytes 191 to 221 (31 bytes).
            assertEquals("player1", PacketUtil.decodeString(Arrays.copyOfRange(login, 12, 44)));
            assertEquals("session-7", PacketUtil.decodeString(Arrays.copyOfRange(login, 191, 222)));
        }
    }
}
