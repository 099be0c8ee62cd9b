/*
 * Lazily created singleton that builds hint dialogs. Each one uses the "MyDialog" style and the
 * "pk_dialog" layout, is sized 300 by 300, and optionally gets text. Every createDialog call
 * builds a new Dialog and overwrites the stored one; the caller is responsible for showing it.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

/**
 * 提示框类
 * 
 */
public final class HintDialog
{
    private static HintDialog instance = null;

    private Dialog dialog = null;

    private HintDialog()
    {
    }

    public static HintDialog getInstance()
    {
        if (instance == null)
        {
            instance = new HintDialog();
        }
        return instance;
    }

    /**
     * 创建Dialog
     * 
     * @param context
     * @param text
     * @return Dialog
     */

    @SuppressWarnings("deprecation")
	public final Dialog createDialog(Context context, String text)
    {
        dialog = new Dialog(context, ResourceUtil.getResId(context, "style", "MyDialog"));
        dialog.setContentView(ResourceUtil.getResId(context, "layout", "pk_dialog"));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // WindowManager.LayoutParams sizes are in pixels, so the dialog is 300 pixels square on
        // any screen density.
        lp.width = 300;
        lp.height = 300;
        dialogWindow.setAttributes(lp);
        // For null or empty text, the layout's own hint text is left in place.
        if (!TextUtils.isEmpty(text))
        {
            TextView textView = (TextView) dialog.findViewById(ResourceUtil.getResId(context, "id", "pk_dialog_hint_text"));
            textView.setText(text);
        }
        return dialog;
    }

}
