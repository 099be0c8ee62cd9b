package com.taldelor.media;

/**
 * Callbacks from the player thread: start, playback position in milliseconds, and stop.
 */
public interface TaldelorPlayListener {
	public void onPlayStart(TaldelorFilePlayer player);
	public void onPlayStop(TaldelorFilePlayer player);
	public void onPlaying(TaldelorFilePlayer player,float playtime);
}
