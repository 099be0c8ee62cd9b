/*
 * Restarts the background track when it ends, which makes it loop; play still checks the sound
 * flag, so the loop stops once sound is off.
 */
package com.evmemex.game.utils;

import android.media.MediaPlayer;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer player;
    
    MusicCompletionListener(MusicPlayer player) {
        this.player = player;
    }
    
    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.play();
    }
}
