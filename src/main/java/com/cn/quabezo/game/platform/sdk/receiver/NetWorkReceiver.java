/*
 * Broadcast receiver that reacts to connectivity changes. When an active network exists, it starts
 * a login if the SDK reports no logged-in user and a callback is registered. When no active
 * network exists, it resets the login state.
 */
package com.cn.quabezo.game.platform.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

public class NetWorkReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Everything below runs only when SdkConfig.initialized is set. Otherwise network changes
        // are ignored.
        if(SdkConfig.initialized)
        {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // getActiveNetworkInfo returns null when no network is active, which selects the
	        // disconnect branch below.
	        NetworkInfo netWrokInfo = connectivityManager.getActiveNetworkInfo();
	
	        if (netWrokInfo != null)
	        {
	            SdkConfig.log("网络已开启");
	            // 如果用户未登录 强行登录
	            if (!SdkManager.getInstance().isLoggedIn() && SdkConfig.intCallback != null)
	            {
	                LoginManager.getInstance().login(null, SdkConfig.intCallback);
	            }
	        }
	        else
	        {
	            SdkConfig.log("网络断开");
	            // 清楚登录态
	            LoginManager.getInstance().resetLoginState();
	        }
        }
    }
}
