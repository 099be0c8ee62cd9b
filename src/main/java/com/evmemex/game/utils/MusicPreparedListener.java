/*
 * When MediaPlayer reports the track as prepared, sets the owner's prepared flag and asks it to
 * play, which still requires the sound flag.
 */
package com.evmemex.game.utils;

import android.media.MediaPlayer;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayer player;
    
    MusicPreparedListener(MusicPlayer player) {
        this.player = player;
    }
    
    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.prepared = true;
        player.play();
    }
}
