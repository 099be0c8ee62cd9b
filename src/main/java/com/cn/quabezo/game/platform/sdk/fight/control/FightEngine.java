/*
 * Singleton front for the internet fight mode built on GameControl. getInstance(Context) stores
 * the Context and, on its first call, creates both this engine and the static GameControl. start
 * hands the room id and credentials to that GameControl and opens FightActivity, after which feed,
 * reset and stop go straight to it. Those static methods throw if getInstance(Context) was never
 * called, because instance is still null.
 */
package com.cn.quabezo.game.platform.sdk.fight.control;

import android.content.Context;
import android.content.Intent;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.fight.FightActivity;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

public final class FightEngine {

	public static GameControl instance;
	private int roomId;
	private static Context context;
	
	private static FightEngine engine = null;
	
	public static FightEngine getInstance() {
        return engine;
    }

    public static FightEngine getInstance(Context context) {
    	FightEngine.context = context;
        
        if (engine == null) {
        	engine = new FightEngine();
        	instance = new GameControl(context);
        }
        
        return engine;
    }
    
    /** Called once per frame with the game's data: sends only, never tears down */
    public static boolean feed(byte[] data, int size) {
        // Passes channel 0 and a target of -1 to sendMsgToPlayer and returns its result unchanged.
        return instance.netStats.sendMsgToPlayer((byte) 0, data, size,
                (byte) -1);
    }

    /** Called before each feed and after stop() */
    public static void reset() {
    	instance.resetErrorCount();
    }
    
    /** The teardown, reached only from FightSession.stop() */
    public static void stop() {
    	instance.exitFromMatch();
    }
	
	public void start(int roomId) {
		
		this.roomId = roomId;
        instance.setRoomId(roomId);

        // Package size is set only while the control is not in its stopped state.
        if (!instance.stopped) {
            instance.netStats.setPackageSize();
        }
        
        instance.clearReady();
        
        String address = null; // no account field holds a server address
        if (address == null) {
            address = "";
        }
        instance.setServerAddress(address);

        // Each credential falls back to an empty string, so these setters never receive null.
        String userName = UserHolder.getUser().getUsername();
        if (userName == null) {
            userName = "";
        }
        instance.setUserName(userName);

        // The device id from SdkUtils serves as the secret.
        String secret = SdkUtils.getDeviceId2(context);
        if (secret == null) {
            secret = "";
        }
        instance.setSecret(secret);

        String token = UserHolder.getUser().getSessionId();
        if (token == null) {
            token = "";
        }
        instance.setToken(token);
		
		Intent wifiIntent = new Intent(context, FightActivity.class);
        context.startActivity(wifiIntent);
	}
	
}
