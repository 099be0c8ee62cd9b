/*
 * Base activity that owns one custom progress dialog and signals the shared SdkHandler. It sends
 * empty message 0 on every start and empty message 1 on every stop.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.app.Activity;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkHandler;

@SuppressWarnings("deprecation")
public class BaseActivity extends Activity
{
    private ProgressDialog progressDialog;

    /**
     * 显示自定义进度条
     * 
     * @param handler
     *            处理消息
     * @param message
     *            显示的信息
     */
    protected final void showProgressDialog(Handler handler, String message)
    {
        // create replaces ProgressDialog's static instance; any dialog created earlier is not
        // dismissed here.
        progressDialog = ProgressDialog.create(this, message, handler);
        // showDialog is static, so it shows whatever instance was created last, which is the one
        // just stored above.
        progressDialog.showDialog();
    }

    /**
     * 关闭自定义进度条
     */
    public final void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
        	progressDialog.dismissDialog();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing on destroy stops the dialog window from outliving this activity.
        if (progressDialog != null)
        {
        	progressDialog.dismissDialog();
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        SdkHandler.getInstance().getHandler().sendEmptyMessage(0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        SdkHandler.getInstance().getHandler().sendEmptyMessage(1);
    }
}
