package com.zenlatix.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "amr" behind Amrcodec (AMR-NB codec and WebRTC echo canceller).
 * Plain: the encoder writes one silent AMR storage frame of the size its mode gives per 160
 * samples, the decoder gives 160 samples of silence, the echo canceller passes the near end through.
 */
@Implements(Amrcodec.class)
public class ShadowAmrcodec {
	/** Payload bytes after the one-byte frame header, by frame type (AMR-NB storage format). */
	private static final int[] FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };
	private int mode;

	@Implementation
	protected int decodeInit() {
		return 0;
	}

	@Implementation
	protected int decodeExit() {
		return 0;
	}

	@Implementation
	protected int encodeInit(int compressionRatio, int vad) {
		mode = compressionRatio & 7;
		return 0;
	}

	@Implementation
	protected int encodeExit() {
		return 0;
	}

	@Implementation
	protected int amrDecode(byte[] amr, short[] voice, int voiceOffset, int offset) {
		java.util.Arrays.fill(voice, 0, 160, (short) 0);
		return 160;
	}

	/** Returns {frames written, bytes written}. */
	@Implementation
	protected short[] amrEncode(short[] voice, int offset, byte[] amr, int amrOffset, int vad, int proc) {
		int size = 1 + FRAME_BYTES[mode];
		amr[0] = (byte) (mode << 3 | 0x04);
		java.util.Arrays.fill(amr, 1, size, (byte) 0);
		return new short[] { 1, (short) size };
	}

	@Implementation
	protected void enableSoundTouch(int tempo, float pitch) {
	}

	@Implementation
	protected static void WebRtcAecmBufferFarend(short[] farend, int nrOfSamples) {
	}

	@Implementation
	protected static int WebRtcAecmProcess(short[] nearendNoisy, short[] nearendClean, short[] out, int nrOfSamples, int echoControlMode) {
		System.arraycopy(nearendNoisy, 0, out, 0, nrOfSamples);
		return 0;
	}

	@Implementation
	protected static void WebRtcAecmCreate(int samplingFreq, int samplingLength) {
	}

	@Implementation
	protected static void WebRtcAecmBufferDestroy() {
	}

	@Implementation
	protected static void WebRtcAecmReset() {
	}
}
