/*
 * Drives audio output for native emulator code. The constructor does native init. startAudio
 * allocates eight frame buffers, starts a looper thread and opens a streaming 16-bit PCM
 * AudioTrack, and writeAudio posts one buffer index to that thread per frame. The buffers and
 * handler are static, so a second instance replaces the first one's. pause, resume and end act on
 * the track.
 */
package com.evmemex.game.emulator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.evmemex.game.data.GamePrefs;

public class EmuAudio {

	/**
	 * This is volatile so the audio thread's assignment is visible to threads calling writeAudio.
	 */
	public static volatile Handler handler = null;
	
	//音频帧缓冲区
	static byte[][] buffers = null;
	
	AudioTrack track = null;
	private AudioLooperThread thread = null;

	int frameSize = 0;

	public EmuAudio() {
		emuAudioInitJni();
	}

	public void endAudio() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}

		if (thread != null) {
			thread.stopLooper();
		}
	}

	public void pauseAudio() {
		if (track != null) {
			track.pause();
		}
	}

	/**
	 * startAudio never calls play, and AudioWriteTask writes only while the track plays, so frames
	 * are dropped until this runs with sound enabled.
	 */
	public void resumuAudio() {
		if ((track != null) && (GamePrefs.getInstance().isSoundFlag())) {
			track.play();
		}
	}

	public byte[][] startAudio(int sampleRateInHz, boolean stereo, int nFrameSize) {
		//创建8个音频帧缓冲区
		buffers = new byte[8][nFrameSize];
		
		frameSize = nFrameSize;

		thread = new AudioLooperThread(this);
		
		if (thread != null) {
			// The handler is cleared before start, so awaitHandler waits for this thread's new
			// handler rather than one left by an earlier run.
			handler = null;
			thread.start();
			// Waits for the looper's handler, so writeAudio may post as soon as this returns.
			thread.awaitHandler();
		}
		
		int channelconfiguration;
		
		if (stereo) {
			channelconfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else {
			channelconfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}
		
		// The track buffer is twice the minimum. getMinBufferSize returns a negative code for
		// unsupported parameters; then track stays null and every write is skipped.
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelconfiguration, AudioFormat.ENCODING_PCM_16BIT);
		
		if (minBufferSize > 0) {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelconfiguration,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);

			// A track that failed to initialize is released and dropped, so the rest of the class
			// sees null instead of an unusable track.
			if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
				track.release();
				track = null;
			}
		}

		return buffers;
	}

	/**
	 * which indexes the eight buffers, so it must be 0 to 7.
	 */
	public void writeAudio(int which) {
		handler.post(new AudioWriteTask(this, which));
	}

	/**
	 * 初始化模拟器的声音系统
	 */
	private native void emuAudioInitJni();
}
