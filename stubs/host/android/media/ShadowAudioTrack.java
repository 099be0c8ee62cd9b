package android.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's speaker: Robolectric's AudioTrack shadow (byte writes) taking 16-bit sample writes
 * too, playing them at once: the head stands at the frames written, at the track's sample rate.
 */
@Implements(AudioTrack.class)
public class ShadowAudioTrack extends org.robolectric.shadows.ShadowAudioTrack {
	@RealObject
	private AudioTrack track;
	private int written;

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		written += sizeInShorts / track.getChannelCount();
		return sizeInShorts;
	}

	@Implementation
	protected int native_get_position() {
		return written;
	}

	@Implementation
	protected int native_get_playback_rate() {
		return track.getSampleRate();
	}
}
