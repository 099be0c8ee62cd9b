/*
 * Writes one of EmuAudio's shared frame buffers to its AudioTrack on the audio looper thread,
 * frameSize bytes from the buffer's start.
 */
package com.evmemex.game.emulator;

import android.media.AudioTrack;

final class AudioWriteTask implements Runnable {

	final EmuAudio audio;
	private final int bufferIndex;

	AudioWriteTask(EmuAudio audio, int index) {
		this.audio = audio;
		bufferIndex = index;
	}

	@Override
	public final void run() {
		// The write is skipped when the track is gone or not playing, so frames posted after
		// pauseAudio or endAudio are dropped.
		if ((audio.track != null) && (audio.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
			audio.track.write(EmuAudio.buffers[bufferIndex], 0, audio.frameSize);
		}
	}
}
