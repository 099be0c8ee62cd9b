/*
 * Connects the game to a voice chat SDK for push-to-talk in one room. login makes an API object
 * for a user id and registers this object for login and room callbacks. joinRoom records the
 * request and either enters at once or logs in, and onLogin then completes a pending entry.
 * toggleMic asks for or gives back the microphone: a granted request starts a recorder whose PCM
 * chunks are sent to the room, and stopping the recorder releases the mic. Incoming voice streams
 * are played one at a time, and state changes are posted as plain codes to the fight engine's
 * handler.
 */
package com.cn.quabezo.game.platform.sdk.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.taldelor.Taldelor;
import com.taldelor.TaldelorAPI;
import com.taldelor.TaldelorLoginListener;
import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.media.TaldelorFilePlayer;
import com.taldelor.media.TaldelorPlayListener;
import com.taldelor.media.TaldelorRecoder;
import com.taldelor.media.TaldelorRecordListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class VoiceChatManager implements TaldelorLoginListener, TaldelorRoomListener, TaldelorPlayListener, TaldelorRecordListener {
    private TaldelorAPI api = null;
    private TaldelorRoom room = null;
    
    private TaldelorRecoder recorder = null;
    private TaldelorFilePlayer filePlayer;

    private boolean micHeld = false;
    private InputStream playingStream = null;
    
    /**
     * roomRequested is set by joinRoom and roomJoined by a successful onEnterRoom. leaveRoom
     * clears both flags, while onLeaveRoom clears only roomJoined.
     */
    public boolean roomJoined = false;
    public boolean roomRequested = false;

    // Posts a voice chat state code to the fight screen's handler, if one is set.
    private static void sendUiEvent(int what) {
    	Handler ui = FightEngine.instance.messageHandler;
    	if (ui != null)
    		ui.sendEmptyMessage(what);
    }
    
    public final void disconnect() {
    	if (api != null) {
    		// Detached, this object hears no onLogout, so the recorder (and with it the mic) stops here.
    		if (recorder != null)
    			recorder.stopRecorder();
    		leaveRoom();
    		
    		api.removeLoginListener(this);
    		api.removeRoomListener(this);
    		api.logout();
    	}
    }

    public final void login(int userId) {
    	if (api != null) {
    		api.logout();
    	}

    	api = Taldelor.getInstance().makeTaldelorAPIForUser(String.valueOf(userId));
    	
    	api.addLoginListener(this);
    	api.addRoomListener(this);

    	api.login();
   	}

    public final void leaveRoom() {
    	// The SDK is told only when entry succeeded. The 10004 event and the flag reset still
    	// happen every time, which also cancels a pending entry that onLogin would otherwise make.
    	if (roomJoined)
    		api.leaveRoom(room);
    	
    	sendUiEvent(10004);
    	
    	roomJoined = false;
    	roomRequested = false;
    }
    
    /**
     * Needs login first, since api is used here without a null check.
     */
    public final void joinRoom(int room) {
    	roomRequested = true;
    	this.room = new TaldelorRoom(room);
    	this.room.setRoomID(room);
        
        // When offline, the room is entered later from onLogin, which checks roomRequested.
        if (api.isOnline()) {
            api.enterRoom(this.room);
        }
        else {
        	
            api.login();
        }
    }

    public final void toggleMic() {
        if (api != null) {
            // read before the stop, whose onRecoderStop clears micHeld
            boolean held = micHeld;
            if (recorder != null) {
                recorder.stopRecorder();
            }
            
            if (held) {
                api.releaseMic(room);
            }
            else {
                api.requestMic(room);
            }
        }
    }

    @Override
    public final void onEnterRoom(String jsonObj, String tagName, TaldelorRoom room, long memid, int errCode) {
        // Only errCode 0 counts as entered; any other code logs out, which ends the session
        // instead of retrying.
        if (errCode == 0) {
            sendUiEvent(10003);
            roomJoined = true;
        }
        else {
            if (api != null) {
                api.logout();
            }
        }
    }

    @Override
    public final void onGetRoomList(String jsonObj, String tagName, int iPageIndex, List roomList, int iResults) {
    	
    }


    @Override
    public final void onGetRoomUserList(String jsonObj, String tagName, TaldelorRoom room, int iPageIndex, List userList,
            int iResults) {
    	
    }

    @Override
    public final void onLeaveRoom(String jsonObj, String tagName, TaldelorRoom room, int errCode) {
        sendUiEvent(10004);
        roomJoined = false;
    }

    @Override
    public final void onLogin(String jsonObj, String tagName, int errCode) {
        if (errCode == 0) {
            // Enters the room stored by joinRoom when one was asked for and not yet entered.
            if (roomRequested && !roomJoined) {
                api.enterRoom(room);
            }
        }

        // A recorder left over from before is stopped on every login result, whether it succeeded
        // or not.
        if (recorder != null) {
            recorder.stopRecorder();
        }
    }

    @Override
    public final void onLogout(String jsonObj, String tagName, int errCode) {
        if (recorder != null) {
            recorder.stopRecorder();
        }
    }
    
    

    @Override
    public final void onPlayStart(TaldelorFilePlayer player) {
    	
    }

    @Override
    public final void onPlayStop(TaldelorFilePlayer player) {
        try {
            if (playingStream != null) {
                playingStream.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPlaying(TaldelorFilePlayer player, float fProgress) {
    	
    }

    @Override
    public final void onReceiveVoice(String jsonObj, String tagName, TaldelorRoom room, TaldelorUser sender, InputStream iStream) {
        // Any playing stream is stopped first, so only one voice plays at a time.
        if (filePlayer != null)
        	filePlayer.stopPlay();
        
        filePlayer = TaldelorFilePlayer.getInstance();
        
        filePlayer.setTag(sender.getUsername());
        filePlayer.setPlaylistener(this);
        filePlayer.start(iStream);

        // Kept so onPlayStop can close it after playback ends.
        playingStream = iStream;
    }

    @Override
    public final void onRecoderStop(TaldelorRecoder recoder, Exception exception) {
        // Every recorder stop releases the mic and posts 10000, whether it came from toggleMic,
        // disconnect, or the login, logout or release callbacks.
        if (api != null && room != null) {
            api.releaseMic(room);
        }

        micHeld = false;

        sendUiEvent(10000);
    }

    @Override
    public final void onRecoding(TaldelorRecoder recoder, byte[] pcmBuffer, int offset, int len, long timestamp) {
        // Each PCM chunk goes straight to the current room with its offset, length and timestamp.
        if (api != null)
            api.sendVoice(room, pcmBuffer, offset, len, timestamp);
    }

    @Override
    public final void onReleaseMic(String jsonObj, String tagName, TaldelorRoom room, int errCode) {
        if (recorder != null)
            recorder.stopRecorder();
    }

    @Override
    public final void onRequestMic(String jsonObj, String tagName, TaldelorRoom room, int errCode) {
        // A granted request creates a new recorder each time, with this object as its listener, so
        // recording and the stop path run through the callbacks here.
        if (errCode == 0) {
			recorder = new TaldelorRecoder(0, 0.0F);
			recorder.setListener(this);
			recorder.startRecord();

			micHeld = true;
		}
		else {
			micHeld = false;
		}
    }

    @Override
    public final void onRocoderStart(TaldelorRecoder recoder) {
        sendUiEvent(10001);
    }
    
    /**
     * Passes the app key to the voice SDK in a bundle under "taldelor.app.appkey".
     */
    public static void initSdk(Context c) {
    	Bundle b = new Bundle();
		b.putString("taldelor.app.appkey", "YOUR_TALDELOR_APP_KEY");
		
		Taldelor.getInstance().init(c, b);
    }
}
