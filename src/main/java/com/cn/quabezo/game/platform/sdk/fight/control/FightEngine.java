package com.cn.quabezo.game.platform.sdk.fight.control;

import android.content.Context;
import android.content.Intent;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.fight.FightActivity;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

public final class FightEngine {

	public static GameControl control;
	private int roomId;
	private static Context context;
	
	private static FightEngine instance = null;
	
	public static FightEngine get() {
        return instance;
    }

    public static FightEngine getInstance(Context context) {
    	FightEngine.context = context;
        
        if (instance == null) {
        	instance = new FightEngine();
        	control = new GameControl(context);
        }
        
        return instance;
    }
    
    public static boolean sendData(byte[] data, int size) {
        return control.netStats.send((byte) 0, data, size,
                (byte) -1);
    }
    
    public static void exit() {
    	control.exitFromMatch();
    }
	
	public void start(int roomId) {
		
		this.roomId = roomId;
        control.setRoomId(roomId);

        if (!control.stopped) {
            control.netStats.init();
        }
        
        control.clearReady();
        
        String address = UserHolder.getUser().getServerAddress();
        if (address == null) {
            address = "";
        }
        control.setServerAddress(address);

        String userName = UserHolder.getUser().getUserName();
        if (userName == null) {
            userName = "";
        }
        control.setUserName(userName);

        String secret = SdkUtils.getDeviceId2(context);
        if (secret == null) {
            secret = "";
        }
        control.setSecret(secret);

        String token = UserHolder.getUser().getToken();
        if (token == null) {
            token = "";
        }
        control.setToken(token);
		
		Intent wifiIntent = new Intent(context, FightActivity.class);
        context.startActivity(wifiIntent);
	}
	
}
