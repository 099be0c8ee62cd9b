/*
 * Runs the client side of login with fixed-size packets: each reply must start with an int equal
 * to its expected length, and payloads start at offset 10. sendRightCheckAndLogin2 sends a version
 * check, then sends the login request if that first send returned 0. handleMessage dispatches
 * replies by type: 1007 saves userId and key, 1011 saves gateway data and sends the enter-game
 * request, 1009 reconnects to a new gateway, and 1019 records game info and runs a speed test.
 * sendAllocGWID sends the userId and key saved by 1007.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;

// 与登录流程相关的处理

public final class LoginHandler extends ControlModule {
    public LoginHandler(Context context, GameControl controler) {
        super(context, controler);
    }

    /**
     * Returns 0 on success or for unknown types. Returns 1010, errCode's starting value, when a
     * reply fails its length check; 1011 for a switch-gate port of 0; and 1012 when no gateway was
     * allocated. Otherwise it returns the server's code or a send, connect or ping result. Packets
     * must begin at data[0].
     */
    @Override
	public final int handleMessage(byte[] data, int msgType) {
        int errCode = 1010, startIndex = 0;
        switch (msgType) {
        // 处理登陆服务器的反馈消息
        case 1007:
            MsgAckLogin ackLogin = new MsgAckLogin(this);
            // Expects 24 bytes; on mismatch nothing is stored or posted and 1010 is returned.
            if (PacketUtil.readInt(data, startIndex) != ackLogin.header.length) {
                SdkConfig.log("[ Login ] receive \"MsgAckLogin\" Package length error!");
            } else {
                ackLogin.decode(data, startIndex);
                if (ackLogin.errCode != 0) {
                    errCode = ackLogin.errCode;
                    SdkConfig.log("[ Login ] receive \"MsgAckLogin\" Error Code: " + errCode);
                    GameControl.sendMessage(handler, 2, errCode, 0);
                } else {
                    // Both values are what sendAllocGWID later sends; exactly 8 key bytes are
                    // copied.
                    control.loginInfo.account.userId = ackLogin.userId;
                    System.arraycopy(ackLogin.key, 0, control.loginInfo.loginKey, 0, 8);
                    errCode = 0;
                }
            }
            // Also runs after a length mismatch, when ackLogin.userId is still its default 0.
            control.setTimerInterval(ackLogin.userId);
            SdkConfig.log("[ Login ] receive \"MsgAckLogin\" errCode=" + errCode);
            break;
        case 1011:
            // 接收网关号返回(S->C)
            MsgAckAllocGWID ackAllocGWID = new MsgAckAllocGWID(this);
            // Expects 44 bytes; unlike the other cases this one breaks at once on mismatch.
            if (PacketUtil.readInt(data, startIndex) != ackAllocGWID.header.length) {
                SdkConfig.log("[ Login ] receive \"MsgAckAllocGWID\" Package length error!");
                break;
            }
            // decode fills header.gateId from the packet header; -1 there means no gateway was
            // assigned and yields 1012.
            ackAllocGWID.decode(data, startIndex);
            // 获取GW成功，则继续进行下一步操作，发送MsgEnterGame消息(C->GW)
            if (-1 != ackAllocGWID.header.gateId) {
                SdkConfig.log("[ Login ] receive \"MsgAckAllocGWID\" PlayerID="
                    + ackAllocGWID.playerId + ", errCode=0");
                // 保存网关号、playerId和连接网关的Key
                control.loginInfo.gateId = ackAllocGWID.header.gateId;
                control.loginInfo.playerId = ackAllocGWID.playerId;
                System.arraycopy(ackAllocGWID.gatewayKey, 0, control.loginInfo.account.gatewayKey, 0,
                    control.loginInfo.account.gatewayKey.length);
                // loginInfo.gateId must be saved before this, since encode copies it into the
                // outgoing header.
                MsgEnterGame msgEnterGame = new MsgEnterGame(this);
                byte data2send[] = msgEnterGame.encode();
                errCode = control.sendPacket(data2send, data2send.length);
                SdkConfig.log("[ Login ] send \"MsgEnterGame\" ] errCode=" + errCode);
            } else {
                errCode = 1012;
                SdkConfig.log("[ Login ] receive \"MsgAckAllocGWID\" Login error!");
            }
            break;
        case 1009:
            // 服务器转移网关(S->C)
            MsgSwitchGate msgSwitchGate = new MsgSwitchGate(this);
            // Expects 38 bytes; on mismatch errCode stays 1010 and no reconnect happens.
            if (PacketUtil.readInt(data, startIndex) != msgSwitchGate.header.length) {
                SdkConfig.log("[ Login ] receive \"MsgSwitchGate\" Package length error!");
            } else {
                msgSwitchGate.decode(data, startIndex);
                // Port 0 returns 1011 and leaves the current session alone.
                if (msgSwitchGate.port == 0) {
                    errCode = 1011;
                    SdkConfig.log("[ Login ] receive \"MsgSwitchGate\" Error Port = 0 !");
                } else {
                    errCode = 0;
                }
            }
            if (errCode == 0) {
                SdkConfig.log("[ Login ] receive \"MsgSwitchGate\" errCode=0");
                String host = PacketUtil.decodeString(msgSwitchGate.sessionKey);
                int port = msgSwitchGate.port;
                // 断开登录连接后连接新的网关
                control.releaseLoginSession();
                // The login session is already released when this connect runs, so a failed
                // connect returns its code with no login session left; the host came from the
                // 24-byte sessionKey field.
                control.gameSession = new GateConnection(control, 2);
                errCode = control.gameSession.connect(host, port);
            }
            break;
        case 1019:
            // 接收进入游戏的确认请求(GW->C)
            MsgAckEnterGame ackEnterGame = new MsgAckEnterGame(this);
            // Expects 100 bytes; on mismatch errCode stays 1010, yet the log, the message 2 post
            // and initNetworkInfo below still run.
            if (PacketUtil.readInt(data, startIndex) != ackEnterGame.header.length) {
                SdkConfig.log("[ Login ] receive \"MsgAckEnterGame\" Package length error!");
            } else {
                ackEnterGame.decode(data, startIndex);
                // Any nonzero server code skips storing the game info and the speed test.
                errCode = ackEnterGame.errCode;
                if (errCode == 0) {
                    // 登录及相应的游戏相关的信息设置
                    control.loginInfo.lineId = ackEnterGame.lineId;
                    control.loginInfo.zoneId = ackEnterGame.zoneId;
                    // 记录传输模式
                    control.setTransportMode(ackEnterGame.isFast);
                    // 设定角色的昵称
                    control.loginInfo.nickname = new String(PacketUtil.decodeString(ackEnterGame.nickname, "GBK"));
                    // Runs after lineId, zoneId, transport mode and the GBK-decoded nickname are
                    // saved; pingHost's result then replaces errCode.
                    control.modules[3].onEnterGame();
                    // 测速
                    errCode = control.pingHost(PacketUtil.decodeString(ackEnterGame.sessionKey),
                        ackEnterGame.port);
                }
            }
            SdkConfig.log("[ Login ] receive \"MsgAckEnterGame\" isFast=" + ackEnterGame.isFast
                + " errCode=" + errCode);
            // Every 1019 reply posts message 2 with the final code, including a failed ping.
            GameControl.sendMessage(handler, 2, errCode, 0);
            control.initNetworkInfo();
            break;
        default:
            // Unknown types count as success.
            errCode = 0;
            break;
        }
        return errCode;
    }

    /**
     * 发送"检查游戏版本"请求，成功后发送登录请求
     *
     */
    public final int sendRightCheckAndLogin2() {
        int errCode;
        MsgRightCheck2 msgRightCheck2  = new MsgRightCheck2(this);
        // 38-byte packet: header, four ints {2,0,0,1} at 10–25, then the 12 version bytes at
        // 26–37.
        byte msg[] = new byte[msgRightCheck2.header.length];
        msgRightCheck2.header.encode(msg);
        int startIndex = 10;
        for (int i = 0; i < msgRightCheck2.version.length; i++, startIndex += 4) {
            PacketUtil.writeInt(msgRightCheck2.version[i], msg, startIndex);
        }
        System.arraycopy(msgRightCheck2.versionBytes, 0, msg, startIndex, msgRightCheck2.versionBytes.length);

        byte msg_content[] = msgRightCheck2.versionBytes;
        // Sent straight on loginSession rather than through control.sendPacket; a nonzero result
        // skips the login request and is returned.
        errCode = control.loginSession.send(msg, msg.length);
        SdkConfig.log("[ Login ]send \"MsgRightCheck2\" errCode=" + errCode);
        if (errCode == 0) {
            MsgLogin2 msgLogin = new MsgLogin2(this);
            msgLogin.deviceWidth = msgLogin.owner.control.appContext.getResources().getDisplayMetrics().widthPixels;
            msgLogin.deviceHeight = msgLogin.owner.control.appContext.getResources().getDisplayMetrics().heightPixels;
            msgLogin.channelId = msgLogin.owner.control.loginInfo.channelId;
            // The SDK session id and account fill 31-byte fields.
            PacketUtil.encodeString(UserHolder.getUser().getSessionId(), msgLogin.sdkToken);
            PacketUtil.encodeString(UserHolder.getUser().getAccount(), msgLogin.sdkUserId);

            // 254-byte buffer; each write below must follow MsgLogin2's length sum in order and
            // width, or later fields shift.
            msg = new byte[msgLogin.header.length];
            msgLogin.header.encode(msg);
            startIndex = 10;
            // version 10–11, account 12–43, password 44–75, device info 76–135, MAC field 136–175.
            PacketUtil.writeShort(msgLogin.version, msg, startIndex);
            startIndex += 2;
            // account, password
            System.arraycopy(msgLogin.accountName, 0, msg, startIndex, msgLogin.accountName.length);
            startIndex += msgLogin.accountName.length;
            
            System.arraycopy(msgLogin.password, 0, msg, startIndex, msgLogin.password.length);
            startIndex += msgLogin.password.length;
            
            // phone Info & macaddr
            System.arraycopy(msgLogin.deviceInfo, 0, msg, startIndex, msgLogin.deviceInfo.length);
            startIndex += msgLogin.deviceInfo.length;
            
            System.arraycopy(msgLogin.macAddress, 0, msg, startIndex, msgLogin.macAddress.length);
            startIndex += msgLogin.macAddress.length;
            // loginType 176, width 178, height 182, networkType 186, channelId 187–190.
            PacketUtil.writeShort(msgLogin.loginType, msg, startIndex);
            startIndex += 2;
            
            PacketUtil.writeInt(msgLogin.deviceWidth, msg, startIndex);
            startIndex += 4;
            PacketUtil.writeInt(msgLogin.deviceHeight, msg, startIndex);
            startIndex += 4;
            msg[startIndex] = msgLogin.networkType;
            startIndex += 1;
            PacketUtil.writeInt(msgLogin.channelId, msg, startIndex); 
            
            // SDK
            startIndex += 4;
            // sdkToken 191–221, sdkUserId 222–252, flag at 253, the last byte.
            System.arraycopy(msgLogin.sdkToken, 0, msg, startIndex, msgLogin.sdkToken.length);
            startIndex += msgLogin.sdkToken.length;
            System.arraycopy(msgLogin.sdkUserId, 0, msg, startIndex, msgLogin.sdkUserId.length);
            startIndex += msgLogin.sdkUserId.length;
            msg[startIndex] = msgLogin.flag;
            
            // 发送LOGIN包
            errCode = control.loginSession.send(msg, msg.length);
            SdkConfig.log("[ Login ]send \"MsgLogin2\" errCode=" + errCode);
        }

        return errCode;
    }

    /**
     * 发送"取的网关号"请求(C->S)
     *
     */
    public final int sendAllocGWID() {
        int errCode;
        MsgAllocGWID msgAllocGWID = new MsgAllocGWID(this);
        // userId and loginKey are the values stored by a successful 1007 reply.
        msgAllocGWID.userId = control.loginInfo.account.userId;
        System.arraycopy(control.loginInfo.loginKey, 0, msgAllocGWID.key, 0, msgAllocGWID.key.length);
        // 组包
        byte data2send[] = new byte[msgAllocGWID.header.length];
        msgAllocGWID.header.encode(data2send);
        // 22-byte packet: header, userId at 10–13, key at 14–21.
        int startIndex = 10;
        PacketUtil.writeInt(msgAllocGWID.userId, data2send, startIndex);
        startIndex += 4;
        System.arraycopy(msgAllocGWID.key, 0, data2send, startIndex, msgAllocGWID.key.length);
        // 发送
        errCode = control.sendPacket(data2send, data2send.length);
        SdkConfig.log("[ Login ] send \"MsgAllocGWID\" errCode=" + errCode);
        return errCode;
    }
}
