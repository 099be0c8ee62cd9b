/*
 * Wraps the static Purchase SDK object for one billing channel. The constructor registers the app
 * credentials and initialises the SDK with an IapListener built from this instance. order saves
 * the caller's handler and code, then places a single-unit order for the given product code.
 */
package com.evmemex.game.third;

import android.content.Context;
import android.os.Handler;

import com.evmemex.game.pay.IapListener;
import com.evmemex.game.pay.MessageHandler;

import mm.purchasesdk.Purchase;

public final class CmccPay {
    public Context context;
    public int requestCode;
    public Handler resultHandler = null;
    public MessageHandler purchaseState;
    
    public static Purchase purchase;
    private IapListener listener;
    
    public CmccPay(Context context, String appId, String appKey) {
        this.context = context;
        this.purchaseState = new MessageHandler();
        this.listener = new IapListener(this);
        
        purchase = Purchase.getInstance();
        // Each SDK step has its own try, so if setAppInfo fails the error is logged and init is
        // still attempted.
        try {
            purchase.setAppInfo(appId, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchase.init(context, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void order(Context context, String index, Handler handler, int currencyType) {
        try {
            // Stored before ordering, replacing the previous order's handler and code; purchase is
            // static, so every instance orders through the object the latest constructor stored.
            this.resultHandler = handler;
            this.requestCode = currencyType;
            purchase.order(context, index, 1, this.listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
