/*
 * Thin wrapper over the static Amrcodec echo-control calls for 8 kHz audio in 20 ms frames. init
 * must run first to create and reset the native module; bufferFarEnd then feeds audio being
 * played, process cleans each microphone frame into the caller's output, reset clears state
 * between sessions, and destroy releases it. TaldelorRecoder drives this sequence while
 * TaldelorFilePlayer supplies the far-end frames.
 */
package com.taldelor.media;

import com.zenlatix.codec.Amrcodec;

import java.util.LinkedList;

public final class EchoCanceller {

	private static int SAMPLE_RATE = 8000;
	/**
	 * 8000 / 1000 * 20 = 160 samples per 20 ms frame.
	 */
	private static int FRAME_SIZE = SAMPLE_RATE / 1000 * 20;
	private static int HALF_FRAME_SIZE = SAMPLE_RATE / 1000 * 10;
	private short[] nearEnd;
	private short[] farEnd;
	private LinkedList pending;
	private int index;

	public EchoCanceller() {
		new LinkedList();
	}
	
	private static EchoCanceller instance = null;
	
	private static EchoCanceller getInstance() {
		if (instance == null) {
			instance = new EchoCanceller();
			instance.init();
		}
		return instance;
	}
	
	public synchronized Boolean process(short[] input, short[] output) {
		short[] outBuf = new short[FRAME_SIZE];
		
		Amrcodec.WebRtcAecmProcess(input, null, outBuf, outBuf.length, 0);
		
		// The output array must hold at least 160 samples or arraycopy throws.
		System.arraycopy(outBuf, 0, output, 0, FRAME_SIZE);
		return true;
	}

	private static Boolean processFrame(short[] input, short[] output,
			short[] farFrame) {
		short[] outBuf = new short[FRAME_SIZE];
		
		Amrcodec.WebRtcAecmProcess(input, null, outBuf, outBuf.length, 0);
		
		System.arraycopy(outBuf, 0, output, 0, FRAME_SIZE);

		return true;
	}

	public void init() {
		// A zero-filled frame, so the first bufferFarEnd call after init or reset sends silence.
		farEnd = new short[FRAME_SIZE];
		
		// 增加声学回声消除处理模块
		Amrcodec.WebRtcAecmCreate(SAMPLE_RATE, FRAME_SIZE);

		// 初始化AEC模块
		Amrcodec.WebRtcAecmReset();
	}
	
	public synchronized void bufferFarEnd(short[] frame) {
		// Sends the frame stored by the previous call and only then stores the new one, so the
		// module sees played audio one call late.
		Amrcodec.WebRtcAecmBufferFarend(farEnd, FRAME_SIZE);
		// An empty frame keeps the previous samples for the next call; a shorter one overwrites
		// only its prefix, and one longer than 160 makes arraycopy throw.
		if (frame.length > 0) {
			System.arraycopy(frame, 0, farEnd, 0, frame.length);
		}
	}

	public synchronized void reset() {
		farEnd = new short[FRAME_SIZE];
		Amrcodec.WebRtcAecmReset();
	}

	public synchronized void destroy() {
		// 释放AEC
		Amrcodec.WebRtcAecmBufferDestroy();
	}

}
