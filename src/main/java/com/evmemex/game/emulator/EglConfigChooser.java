/*
 * Asks EGL for at most one matching configuration and returns it, or null when none matches.
 */
package com.evmemex.game.emulator;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGB 565 configuration that OpenGL ES 2 can render to.
 */
final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * EGL10 has no constant for the ES 2 renderable bit, so its value is defined here.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = {
			EGL10.EGL_RED_SIZE, 5,
			EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		egl.eglChooseConfig(display, attribs, configs, 1, count);
		// count[0] is the number of configs EGL wrote; when it is 0, configs[0] stays null.
		return count[0] > 0 ? configs[0] : null;
	}
}
