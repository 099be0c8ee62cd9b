/*
 * run goes through a fixed sequence: it prepares the shared echo canceller under the class lock,
 * opens the microphone, joins the volume counter shared with the player, then loops reading
 * 160-sample frames, cleaning them, encoding them to AMR and handing them to the listener. On exit
 * it undoes those steps in reverse and reports the last exception. startRecord launches the thread
 * once; stopRecorder sets a flag, stops the AudioRecord so a pending read returns, and can wait
 * for the thread to finish.
 */
package com.taldelor.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.taldelor.Taldelor;
import com.taldelor.utils.Log;

/**
 * Records from the microphone on its own thread and passes AMR-encoded
 * frames to a listener.
 * 
 */
public class TaldelorRecoder extends Thread {

	/**
	 * 160 samples at 8000 Hz is one 20 ms frame, the same size EchoCanceller and AmrEncoder use.
	 */
	private static final int FRAME_SIZE = 160;
	private static final int SAMPLE_RATE = 8000;

	public final static String TAG = TaldelorRecoder.class.getSimpleName();

	private AudioRecord recorder;
	private TaldelorRecordListener listener;
	private int mode = 0;
	private float gain = 0;
	/**
	 * Shared with TaldelorFilePlayer, which feeds played frames in as far end; created at the start
	 * of run() and destroyed at the end, both under the lock on this class that the player holds
	 * while it feeds a frame.
	 */
	public static EchoCanceller echo;

	public TaldelorRecoder(int mode, float gain) {
		this.mode = mode;
		this.gain = gain;
	}

	private boolean recording = false;
	private boolean stopRequested = false;

	/**
	 * Cap on encoded audio in milliseconds; 60000 ms is 3000 frames of 20 ms.
	 */
	private long maxLength = 60 * 1000L;

	public long getMaxLength() {
		return maxLength;
	}

	public void run() {

		// Null after a normal stop; otherwise holds the failure from opening the recorder or from
		// the loop, passed to onRecoderStop.
		Exception lastException = null;
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		boolean error = false;
		
		synchronized (TaldelorRecoder.class) {
			if (echo == null) {
				EchoCanceller ec = new EchoCanceller();
				ec.init();
				echo = ec;
			}
			// Clears far-end audio left from an earlier session, whether the canceller is new or
			// reused.
			echo.reset();
		}

		try {
			int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize * 8);
			Log.d(TAG, "recorder is " + recorder);
			recorder.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			// Only the loop is skipped; the counter, cleanup and onRecoderStop below still run,
			// keeping the volume counter balanced.
			error = true;
			lastException = e;
		}

		// Same counter and saved volumes as TaldelorFilePlayer; only the first active user saves and
		// changes them.
		synchronized (TaldelorFilePlayer.signal) {
			if (TaldelorFilePlayer.signal.getAndIncrement() == 0) {
				AudioManager am = (AudioManager) Taldelor.getInstance().getApplicationContext().getContext()
						.getSystemService(Context.AUDIO_SERVICE);
				TaldelorFilePlayer.curMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				TaldelorFilePlayer.curSystem = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, am
						.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}

		// Milliseconds of audio encoded so far, compared against maxLength.
		long total = 0;
		if (listener != null) {
			listener.onRocoderStart(this);
		}
		AudioEncoder codec = new AmrEncoder();
		codec.init();
		codec.setSoundTouch(mode, gain);
		Log.d(TAG, "开始录音");
		byte[] out = new byte[1024];
		outerloop: while (!error) {
			short[] buffer = new short[FRAME_SIZE];
			short[] outBuf = new short[FRAME_SIZE];
			try {
				int read = recorder.read(buffer, 0, buffer.length);
				// A zero or negative read ends the loop via the else branch, and a frame read
				// after stopRequested is set is dropped.
				if (read > 0 && !stopRequested) {
					switch (read) {
					case AudioRecord.ERROR_BAD_VALUE:
					case AudioRecord.ERROR_INVALID_OPERATION:
						error = true;
						break;
					}
					
					// The cleaned frame in outBuf, not the raw buffer, is what gets encoded.
					echo.process(buffer, outBuf);
					
					short[] fr = codec.encode(outBuf, 0, out, FRAME_SIZE, 0, 0);
					// As used here fr[0] counts 20 ms frames and fr[1] goes to the listener as
					// samples; zero frames skips the listener and the length check.
					if (fr[0] == 0) {
						continue;
					}
					// For example fr[0] = 1 adds 20 ms, so with the default limit the loop ends
					// after 3000 such frames.
					total += fr[0] * 20;

					Log.d(TAG, "send fr read count : " + read + ", " + fr[0] + ", " + fr[1]);

					if (listener != null)
						listener.onRecoding(this, out, 0, fr[1], fr[0] * 20);

					if (total >= maxLength) {
						break outerloop;
					}
				} else {
					break;
				}
			} catch (Exception e) {
				lastException = e;
				e.printStackTrace();
				break;
			}
		}
		synchronized (TaldelorFilePlayer.signal) {
			// Pairs with the increment above; only the last active user restores the saved
			// volumes.
			if (TaldelorFilePlayer.signal.getAndDecrement() == 1) {
				AudioManager am = (AudioManager) Taldelor.getInstance().getApplicationContext().getContext().getSystemService(Context.AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, TaldelorFilePlayer.curMusic,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, TaldelorFilePlayer.curSystem,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}
		// Same lock the player holds while feeding far-end frames, so destroy cannot interleave
		// with bufferFarEnd; clearing the field makes the next run create a new canceller.
		synchronized (TaldelorRecoder.class) {
			if (echo != null) {
				echo.destroy();
				echo = null;
			}
		}
		codec.exit();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}

		Log.d(TAG, "停止录音");
		// Called last, after every resource is released, on the recorder thread.
		if (listener != null) {
			listener.onRecoderStop(this, lastException);
		}
	}

	public void setListener(TaldelorRecordListener l) {
		listener = l;
	}

	public void setMaxLength(long max) {
		maxLength = max;
	}

	public synchronized void startRecord() {
		// A Thread starts only once, so a second call throws IllegalThreadStateException; flags
		// are set after start, so run may already be executing.
		TaldelorRecoder.this.start();
		recording = true;
		stopRequested = false;
	}

	public synchronized void stopRecorder() {
		stopRecorder(true);
	}

	/**
	 * Does nothing unless startRecord ran; with sync true the caller blocks until run finishes,
	 * including onRecoderStop.
	 */
	public synchronized void stopRecorder(boolean sync) {
		if (recording) {
			stopRequested = true;
			try {
				// Stopping the AudioRecord makes a blocked read return so the loop can see
				// stopRequested; exceptions from an unstarted or released recorder are ignored.
				if (recorder != null)
					recorder.stop();
			} catch (Exception e) {
			}
			if (sync) {
				try {
					TaldelorRecoder.this.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
