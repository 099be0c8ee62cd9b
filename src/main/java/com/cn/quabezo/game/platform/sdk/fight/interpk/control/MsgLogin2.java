/*
 * Holds the login request and fills most of its fields in the constructor.
 * LoginHandler.sendRightCheckAndLogin2 then adds screen size, channel and SDK fields and writes
 * every field into a 254-byte buffer in declaration order.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgLogin2 extends PacketBase {
    final LoginHandler owner;
    public short version = 1;
    public byte[] accountName = new byte[32];
    public byte[] password = new byte[32];
    public byte[] deviceInfo = new byte[60];
    public byte[] macAddress = new byte[40];
    public short loginType = 2;

    public int deviceWidth = 0;
    public int deviceHeight = 0;
    public byte networkType = 0;
    public int channelId;
    /* SDK */
    public byte[] sdkToken = new byte[31];
    public byte[] sdkUserId = new byte[31];
    public byte flag = 1;

    public MsgLogin2(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1006;
        // 10 header + 2 + 32 + 32 + 60 + 40 + 2 + 4 + 4 + 1 + 4 + 31 + 31 + 1 = 254; the writer in
        // LoginHandler must match this sum.
        header.length = (short) ( 10 + 2 + accountName.length + password.length
            + deviceInfo.length + macAddress.length + 2 + 4 + 4 + 1 + 4 + sdkToken.length
            + sdkUserId.length + 1 );
        // Four config values are encoded into these fixed-width fields as they stand.
        PacketUtil.encodeString(owner.control.config.userName, accountName);
        PacketUtil.encodeString(owner.control.config.token, password);
        PacketUtil.encodeString(owner.control.config.secret, deviceInfo);
        PacketUtil.encodeString(owner.control.config.serverAddress, macAddress);

        // 根据当前网络类型设置networkType
        ConnectivityManager cm = (ConnectivityManager)owner.control.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // networkType stays 0 when there is no active network or the type is neither mobile nor
        // Wi-Fi. Mobile gives 1 for subtypes 1, 2 and 4 and 2 for any other subtype; Wi-Fi gives
        // 0.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info!=null) {
                 int nType = info.getType();
             switch(nType){
              case ConnectivityManager.TYPE_MOBILE:
                 int subType = info.getSubtype();
                  networkType = 2;
                  if(subType==1 || subType==4 || subType==2 )
                  {
                      networkType = 1;
                  }
                  
                  break;
                 case ConnectivityManager.TYPE_WIFI:
               networkType = 0;
                 }
            }
    }
    
}
