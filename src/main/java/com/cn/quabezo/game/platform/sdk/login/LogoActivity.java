/*
 * Plays the app's raw logo video on a SurfaceView and closes itself when the video ends or fails
 * to load. The back key is swallowed, so the video can't be skipped. The MediaPlayer is tied to
 * the surface: surfaceCreated builds and starts it, surfaceDestroyed saves the position and
 * releases it, and the next surface resumes from that position. onCompletion and onDestroy both
 * release any live player and null the field, so a second release is skipped.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.io.IOException;

public class LogoActivity extends Activity implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {
    private SurfaceHolder videoHolder;
    private SurfaceView videoView;
    private MediaPlayer player;
    /**
     * Milliseconds into the video, saved when the surface goes away; 0 means play from the start.
     */
    private int playPosition;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void startPlayback() throws IOException {
        player = new MediaPlayer();
        
        // Builds an android.resource URI from the package name and the numeric id of raw/logo.
        String path = "android.resource://" + getPackageName() + "/" + ResourceUtil.getResourceId(this, "raw", "logo");
        Uri uri = Uri.parse(path);
        
        player.setDataSource(this, uri);
        player.setDisplay(videoHolder);
        player.prepare();
        // Resumes where the last surface stopped, or at 0 on the first play.
        player.seekTo(playPosition);
        player.start();
        player.setOnCompletionListener(this);
    }
    
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LogoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        finish();
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(SdkConfig.orientation);
        setContentView(ResourceUtil.getResourceId(this, "layout", "pk_logo_land"));
        videoView = (SurfaceView) findViewById(ResourceUtil.getResourceId(this, "id", "pk_logo_surfaceView_play_vidio"));
        videoHolder = videoView.getHolder();
        videoHolder.setType(3);
        videoHolder.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarts playback only when a position was saved, which happens only in
        // surfaceDestroyed.
        if (this.playPosition != 0) {
            try {
                startPlayback();
            }
            catch (IOException e) {
                finish();
            	e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The player is null on the first show and again after surfaceDestroyed has released
            // it.
            if (player == null) {
                startPlayback();
            }
            else {
                player.start();
            }
        }
        catch (Exception e) {
            finish();
        	e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Saved before release, since the position can't be read once the player is released.
            this.playPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
    }
}
