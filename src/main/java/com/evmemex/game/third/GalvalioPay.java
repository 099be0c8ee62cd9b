/*
 * Builds payment requests for the Galvalio PayService. The constructor initialises the SDK and
 * caches the device id and operator code. pay joins the app metadata and these values into a query
 * string and passes it to requestPay. The SDK's reply goes to a PayResultHandler owned by this
 * object, which forwards the outcome to the handler that the latest pay call saved in
 * resultHandler.
 */
package com.evmemex.game.third;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.galvalio.pay.PayService;

public final class GalvalioPay {
    private Handler callbackHandler;
    private PayService sdk;
    Context context;
    private String deviceId;
    Handler resultHandler;
    private String simOperator;
    
    public GalvalioPay(Context context) {
        this.callbackHandler = new PayResultHandler(this);
        
        this.context = context;
        this.sdk = PayService.getInstance(context);
        this.sdk.init();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.deviceId = tm.getDeviceId();
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.simOperator = tm.getSimOperator();
        // A null or empty SIM operator code is replaced by the network operator code.
        if (this.simOperator == null || this.simOperator.length() == 0) {
            this.simOperator = tm.getNetworkOperator();
        }
    }
    
    public final void pay(Context context, String index, int currencyType, Handler handler, int what) {
        this.resultHandler = handler;
        String channelId;
        String appName;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo packageInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = packageInfo.metaData.get("GALVALIO_CHANNEL_ID").toString();
            appName = packageInfo.labelRes != 0 ? context.getString(packageInfo.labelRes)
                    : context.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package cannot be found; both the channel and the app name
            // then become "unknow".
            channelId = "unknow";
            e.printStackTrace();
            appName = "unknow";
        }
        
        // For example, app X, channel C and product 5 give app=X&channel=C&product=5&imei=<device
        // id>&sim=<operator code>.
        String param = "app=" + appName + "&channel=" + channelId + "&product=" + index + "&imei=" + this.deviceId
                + "&sim=" + this.simOperator;
        PayService.requestPay(param, this.callbackHandler, what, currencyType, index);
    }
    
}
