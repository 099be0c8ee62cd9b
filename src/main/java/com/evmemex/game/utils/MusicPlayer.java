/*
 * Singleton that owns the looping background music player. init creates it from the raw bg
 * resource and attaches the completion, prepared and error listeners. play starts it only when
 * GamePrefs' sound flag is on and prepared is set. init must run before play, pause or release,
 * which all use the player it creates.
 */
package com.evmemex.game.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.evmemex.game.data.GamePrefs;
import com.pk51.igs.kovsh.R;

public final class MusicPlayer {
    private static MusicPlayer instance = null;
    private MediaPlayer player;
    boolean prepared;
    
    public static MusicPlayer getInstance() {
        if (MusicPlayer.instance == null) {
            MusicPlayer.instance = new MusicPlayer();
        }
        return MusicPlayer.instance;
    }
    
    /**
     * MediaPlayer.create returns a player that is already prepared, so play may start at once.
     */
    public final void init(Context context) {
        this.player = MediaPlayer.create(context, R.raw.bg);
        this.prepared = true;
        this.player.setOnCompletionListener(new MusicCompletionListener(this));
        this.player.setOnPreparedListener(new MusicPreparedListener(this));
        this.player.setOnErrorListener(new MusicErrorListener(this));
    }
    
    /**
     * The player field keeps the released object, so init must run again before any further
     * playback.
     */
    public final void release() {
        this.player.stop();
        this.player.release();
    }
    
    public final void play() {
        if (GamePrefs.getInstance().isSoundFlag() && this.prepared) {
            player.start();
        }
    }
    
    public final void pause() {
        player.pause();
    }
}
