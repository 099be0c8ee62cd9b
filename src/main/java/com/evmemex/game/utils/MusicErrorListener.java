/*
 * Reports every playback error as unhandled, so MediaPlayer then calls the completion listener,
 * which tries to start the track again.
 */
package com.evmemex.game.utils;

import android.media.MediaPlayer;

final class MusicErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayer player;
    
    MusicErrorListener(MusicPlayer player) {
        this.player = player;
    }
    
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
