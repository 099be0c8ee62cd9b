/*
 * Picks the touch handler at runtime. If MotionEvent exposes getPointerCount, the multi-touch
 * handler is built; otherwise the single-touch BaseInputHandler is used, and both receive the same
 * activity.
 */
package com.evmemex.game.input;

import android.app.Activity;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Utility to create the correct kind of BaseInputHandler
 * for this version of Android.
 */
public final class InputHandlerFactory {
	public static BaseInputHandler createHandler(Activity act) {
		BaseInputHandler handler;
		
		try {
			@SuppressWarnings("unused")
			Method m = MotionEvent.class.getMethod("getPointerCount");
			handler = new MultiTouchInputHandler(act);
		} catch (NoSuchMethodException e) {
			handler = new BaseInputHandler(act);
		}
		return handler;
	}
}
