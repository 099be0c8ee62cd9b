/*
 * Encoder taking PCM from src at offset and writing into out, limited by maxOut. It has a
 * sound-touch mode and gain setting, and init and exit hooks.
 */
package com.taldelor.media;

/**
 * Turns PCM frames into encoded frames.
 */
public abstract class AudioEncoder {

	public abstract void init();

	public abstract void setSoundTouch(int mode, float gain);

	public abstract short[] encode(short[] src, int offset, byte[] out, int maxOut,
			int reserved1, int reserved2);

	public abstract void exit();

	/**
	 * Returns an AudioEncoder the implementation chooses.
	 */
	public abstract AudioEncoder getSelf();
}
