/*
 * Implements AbsContext by forwarding each call to the wrapped Android Context, and getContext
 * hands that Context back.
 */
package com.taldelor.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.taldelor.absl.AbsContext;

public final class ContextAdapter implements AbsContext {
	private Context context;

	 /**
	  * There is no null check: with a null context each forwarding method throws
	  * NullPointerException on first use, while getContext returns null.
	  */
	 public ContextAdapter(Context context) {
	  this.context = context;
	 }

	@Override
	public final ContentResolver getContentResolver() {
		return this.context.getContentResolver();
	}

	@Override
	public final Context getContext() {
		return this.context;
	}

	@Override
	public final String getPackageName() {
		return this.context.getPackageName();
	}

	@Override
	public final SharedPreferences getSharedPreferences(String name, int mode) {
		return this.context.getSharedPreferences(name,mode);
	}
}
