package com.taldelor.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.taldelor.Taldelor;
import com.taldelor.utils.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays an AMR stream through an AudioTrack on a dedicated thread.
 * 
 */
public class TaldelorFilePlayer implements Runnable {

	private Object userTag;
	public static final String TAG = TaldelorFilePlayer.class.getSimpleName();
	/**
	 * Shared player; run() sets this to null when playback ends, so the next getInstance() builds
	 * a fresh player and thread.
	 */
	private static TaldelorFilePlayer instance;
	private boolean stopRequested = false;
	private TaldelorPlayListener listener;
	private InputStream input;
	private boolean started = false;
	private Thread thread;
	private AudioTrack track;
	private boolean muted = false;

	private TaldelorFilePlayer() {
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	};

	/**
	 * 8 kHz mono 16-bit; the track buffer is four times the minimum, e.g. a minimum of 640 bytes
	 * gives 2560.
	 */
	private static AudioTrack createAudioTrack() {
		int bufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_SYSTEM, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize << 2,
				AudioTrack.MODE_STREAM);
		track.setStereoVolume(1f, 1f);
		Log.d(TAG, "buffer size : " + bufferSize);
		return track;
	}

	/**
	 * A Thread starts only once, so every new instance gets its own thread.
	 */
	public static synchronized TaldelorFilePlayer getInstance() {
		if (instance == null) {
			instance = new TaldelorFilePlayer();
			instance.thread = new Thread(instance);
		}
		return instance;
	}

	public Object getTag() {
		return userTag;
	}

	/**
	 * The flag is kept even with no track, so start() can apply it to the track it creates later.
	 */
	public synchronized void mute(boolean flag) {
		muted = flag;
		if (track != null) {
			if (muted) {
				track.setStereoVolume(0f, 0f);
			} else {
				track.setStereoVolume(1f, 1f);
			}
		}
	}

	public void run() {
		// the first active player or recorder mutes music and raises the system volume
		synchronized (signal) {
			// The counter is shared with TaldelorRecoder: only the 0 to 1 step saves volumes and only
			// 1 to 0 restores them, so every increment needs its decrement.
			if (signal.getAndIncrement() == 0) {
				AudioManager am = (AudioManager) Taldelor.getInstance().getApplicationContext().getContext().getSystemService(Context.AUDIO_SERVICE);
				curMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				curSystem = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		byte[] readBuffer = new byte[1024];
		// AMR frame payload sizes, indexed by frame type
		int frameTable[] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0,
				0, 0 };
		AudioDecoder codec = new AmrDecoder();
		codec.init();
		DataInputStream fin = null;
		fin = new DataInputStream(input);
		try {
			if (listener != null) {
				listener.onPlayStart(this);
			}
			track.play();
			int count = 0;
			while (!stopRequested) {
				try {
					// The one-byte header comes first; bits 3 to 6 pick the frame type, and that
					// type's payload length is read after it. EOF ends playback normally.
					fin.readFully(readBuffer, 0, 1);
					fin.readFully(readBuffer, 1,
							frameTable[(readBuffer[0] >> 3) & 0x0f]);
				} catch (EOFException e) {
					e.printStackTrace();
					break;
				}
				// One decoded frame is 160 samples, 20 ms at 8 kHz.
				short pcmBuf[] = new short[160];
				codec.decode(readBuffer, pcmBuf, 1);
				int retry = 0;
				++count;
				// write may accept fewer samples than offered; retry is the count already queued,
				// and the loop runs until all 160 are written or a write takes none (an error code,
				// or a track stopped under it).
				do {
					int n = track.write(pcmBuf, retry, pcmBuf.length - retry);
					if (n <= 0)
						break;
					
					synchronized (TaldelorRecoder.class) {
						EchoCanceller echo = TaldelorRecoder.echo;
						if (echo != null) {
							echo.bufferFarEnd(pcmBuf);
						}
					}
					
					retry += n;
					// Head position in frames over sample rate gives seconds, e.g. 16000 / 8000 =
					// 2 s, reported as 2000 ms.
					float time = 1f * track.getPlaybackHeadPosition() / track.getPlaybackRate();
					if (listener != null) {
						listener.onPlaying(this, time * 1000f);
					}
				} while (retry != pcmBuf.length);
			}
			track.flush();
			// Drain wait: poll every 100 ms until the head reaches count * 20 ms, stays still for
			// 10 polls, or stop is requested.
			float last = -1f;
			int retry = 10;
			float time;
			do {
				if (stopRequested || retry <= 0) {
					break;
				}
				time = 1f * track.getPlaybackHeadPosition() / track.getPlaybackRate();
				if (last != time) {
					last = time;
				} else {
					--retry;
				}
				if (listener != null) {
					listener.onPlaying(this, time * 1000f);
				}
				Thread.sleep(100);
				Log.d(TAG, "total frames " + (count * 20 + ",  " + time));
			} while (!(count * 20 <= time * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path, so onPlayStop is delivered and the shared volume counter is
			// released even after an error.
			codec.exit();
			try {
				if (track != null) {
					track.release();
					track = null;
				}
			} catch (Exception e) {
			}

			if (listener != null) {
				listener.onPlayStop(this);
			}

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			synchronized (signal) {
				if (signal.getAndDecrement() == 1) {
					AudioManager am = (AudioManager) Taldelor.getInstance().getApplicationContext().getContext().getSystemService(Context.AUDIO_SERVICE);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, curMusic, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					am.setStreamVolume(AudioManager.STREAM_SYSTEM, curSystem, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			}

			instance = null;
		}
	}

	public void setPlaylistener(TaldelorPlayListener l) {
		listener = l;
	}

	public void setTag(Object o) {
		userTag = o;
	}

	/**
	 * Shared with TaldelorRecoder: volumes saved by the first active user and restored by the last.
	 */
	public static int curMusic = -1;
	public static int curSystem = -1;
	public static AtomicInteger signal = new AtomicInteger();
	
	/**
	 * A null stream is ignored; once started, a later call is ignored too, so the stream being read
	 * stays the one that stopPlay and cleanup close.
	 */
	public synchronized void start(InputStream is) {
		if (is != null) {
			if (!started) {
				input = is;
				started = true;
				track = createAudioTrack();
				mute(muted);
				thread.start();
			}
		}
	}

	/**
	 * Stopping the track and closing the input unblocks run(); join then waits for cleanup to
	 * finish.
	 */
	public synchronized void stopPlay() {
		if (started) {
			stopRequested = true;
			try {
				if (track != null) 
					track.stop();
			} catch (Exception e) {
			}
			
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (thread != null) {
					thread.join();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
