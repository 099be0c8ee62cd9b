/*
 * Dialog subclass that keeps its current dialog in a static field. create builds a new centered
 * dialog with the given message and stores it. showDialog and dismissDialog act on that stored
 * instance. A back press sends message code 10 to the handler given at creation.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.LayoutResIds;
import com.cn.quabezo.game.platform.sdk.TextResIds;
import com.cn.quabezo.game.platform.sdk.StyleResIds;

/**
 * 自定义进度条<br />
 * 避免与android提供的ProgressDialog混淆
 * 
 */
@SuppressWarnings("deprecation")
public final class ProgressDialog extends Dialog {
	private Handler handler;

	private static ProgressDialog instance;

	private ProgressDialog(Context context, int theme, Handler handler) {
		super(context, theme);
		this.handler = handler;
	}

	public static ProgressDialog create(Context context, String message, Handler handler) {
		// The previous instance is overwritten without being dismissed.
		instance = new ProgressDialog(context, StyleResIds.progressDialog, handler);
		instance.setContentView(LayoutResIds.progressDialog);
		Window dialogWindow = instance.getWindow();
		WindowManager.LayoutParams wmlp = dialogWindow.getAttributes();
		wmlp.gravity = Gravity.CENTER;
		TextView messageView = (TextView) instance.findViewById(TextResIds.progressText);
		messageView.setText(message);
		return instance;
	}

	public static void showDialog() {
		if (instance != null) {
			// Because the dialog is made non-cancelable, Dialog's default onBackPressed does not
			// cancel it; the back key only sends code 10 to the handler.
			instance.setCancelable(false);
			instance.setCanceledOnTouchOutside(false);
			instance.show();
		}
	}

	public static void dismissDialog() {
		if (instance != null) {
			// The instance is cleared only when it was showing; one created but never shown stays
			// stored.
			if (instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		}
	}

	@Override
	public final void onBackPressed() {
		handler.sendEmptyMessage(10);
		super.onBackPressed();
	}
}
