/*
 * Java bindings to native code loaded from the library named amr; every method is native, so their
 * behavior lives there. Instance methods cover init, exit, decode, encode and a tempo and pitch
 * setting, while the static WebRtcAecm methods need no instance.
 */
package com.zenlatix.codec;

public class Amrcodec {
	static {
		System.loadLibrary("amr");
	}
	public native int decodeInit();

	public native int decodeExit();

	public native int encodeInit(int compressionRatio, int VAD);

	public native int encodeExit();

	public native int amrDecode(byte[] amr, short[] voice, int voiceOffset,
			int offset);

	public native short[] amrEncode(short[] voice, int offset, byte[] amr,
			int amrOffset, int VAD, int proc);

	public native void enableSoundTouch(int tempo, float pitch);
	
	public static native void WebRtcAecmBufferFarend(short farend []  , int nrOfSamples);
	
	public static native int  WebRtcAecmProcess(short nearendNoisy[], short nearendClean[] , short out [], int nrOfSamples,  int echoControlMode);
	
	public static native void WebRtcAecmCreate(int samplingFreq , int samplingLenghth);
	
	public static native void WebRtcAecmBufferDestroy();
	
	public static native void WebRtcAecmReset();
}
