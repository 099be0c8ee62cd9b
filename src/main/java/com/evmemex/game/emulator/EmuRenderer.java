/*
 * Passes GLSurfaceView's render-thread callbacks on to the EmuView, so emuGLSetSize and emuGLDraw
 * run on the GL thread while its context is current.
 */
package com.evmemex.game.emulator;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's size changes and frames to the native renderer of the EmuView.
 */
final class EmuRenderer implements GLSurfaceView.Renderer {

	private final EmuView view;

	EmuRenderer(EmuView view) {
		this.view = view;
	}

	/**
	 * Left empty; the EmuView learns of a new surface through the onSurfaceChanged call that
	 * follows.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		view.emuGLSetSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		view.emuGLDraw();
	}
}
