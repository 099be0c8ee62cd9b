/*
 * A GLSurfaceView whose frames are drawn by native code through EmuRenderer. It installs its own
 * EGL context factory and config chooser, draws only when upData asks for a frame, and initializes
 * native view state on construction. unInit queues native teardown onto the rendering thread.
 */
package com.evmemex.game.emulator;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.evmemex.game.utils.GameConfig;

import javax.microedition.khronos.egl.EGL10;

public class EmuView extends GLSurfaceView {

	private EmuRenderer renderer;

	public EmuView(Context context) {
		super(context);
		initView();
	}

	public EmuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		GameConfig.logger.println("EmuView init .");

		// GLSurfaceView requires the factory and chooser to be set before setRenderer, which
		// throws if they come after.
		setEGLContextFactory(new EglContextFactory());
		setEGLConfigChooser(new EglConfigChooser());
		renderer = new EmuRenderer(this);
		setRenderer(renderer);
		// With RENDERMODE_WHEN_DIRTY, a frame is drawn only after requestRender, which upData
		// calls.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		emuViewInitJni();
	}

	//循环读取并打印EGL错误，直到没有错误为止
	static void checkEglError(String prompt, EGL10 egl) {
		// Each eglGetError call returns the latest error and resets it, so the loop logs until it
		// reports success.
		while (true) {
			int error = egl.eglGetError();
			if (error == EGL10.EGL_SUCCESS) {
				return;
			}
			Log.e("EmuView", String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	final native void emuGLDraw();
	
	final native void emuGLSetSize(int width, int height);
	
	private native void emuViewInitJni();

	final native void emuViewUninitJni();

	public void unInit() {
		queueEvent(new UninitViewTask(this));
	}

	public void upData() {
		requestRender();
	}
}
