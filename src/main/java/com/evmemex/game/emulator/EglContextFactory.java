/*
 * Creates and destroys the context GLSurfaceView asks for, requesting client version 2 and sharing
 * with no other context.
 */
package com.evmemex.game.emulator;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 2 context the native renderer draws with.
 */
final class EglContextFactory implements GLSurfaceView.EGLContextFactory {

	/**
	 * EGL10 has no constant for this attribute, so its value is defined here.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// Checking before creation keeps an error left by earlier EGL calls apart from one raised
		// by eglCreateContext.
		EmuView.checkEglError("Before eglCreateContext", egl);
		int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		EmuView.checkEglError("After eglCreateContext", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
