/*
 * Starts a payment through a com.d.a.a.l built on the activity, using the order's signMsg as token
 * together with bargainorId. startPay requires a token of at least 32 characters. Depending on
 * what b() returns, it then passes a TenpayCallback, or a request map together with the
 * TenpayResultHandler. That handler later reads the fields kept here to report the outcome.
 */
package com.galvalio.pay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.galvalio.pay.b.OrderResult;

import java.util.HashMap;
import java.util.Map;

final class TenpayHelper {

    private String tokenId;
    private OrderResult order;
    private String bargainorId;
    boolean paid = false;
    Activity activity;
    int channelType;
    Handler resultHandler;
    /**
     * The field initializer runs on the constructing thread, and a no-argument Handler binds to
     * that thread's Looper, so the helper must be built on a thread that has one.
     */
    protected Handler handler = new TenpayResultHandler(this);
    String orderNo;
    int resultWhat;
    double price;
    int quantity;
    int payType;

    public TenpayHelper(Activity activity, int channelType, OrderResult result,
                        Handler resultHandler, int resultWhat, double price, int quantity, int payType) {
        this.activity = activity;
        this.channelType = channelType;
        this.order = result;
        this.resultHandler = resultHandler;
        this.resultWhat = resultWhat;
        this.price = price;
        this.quantity = quantity;
        this.payType = payType;
    }

    public final void startPay() {

        com.d.a.a.l provider = null;
        boolean installed = false;

        // Copied at startPay rather than in the constructor. TenpayResultHandler reads orderNo
        // from here.
        orderNo = order.orderNo;
        tokenId = order.signMsg;
        bargainorId = order.bargainorId;
        String info = "mTokenId-->" + tokenId;
        info = "mBargainorId-->" + bargainorId;
        // A null token, or one shorter than 32 characters, only shows a toast, and nothing is sent
        // to resultHandler.
        if (tokenId != null && tokenId.length() >= 32) {
            provider = new com.d.a.a.l(activity);

            provider.a();
            installed = provider.b();
            // If b() returns false, a TenpayCallback and a file path are passed. If it returns
            // true, the request map and handler are passed.
            if (!installed) {
                String filename = "/sdcard/test";
                provider.a(new TenpayCallback(this), filename);
            } else {
                // The map carries tokenId, bargainorId and this package's name under the keys the
                // call expects.
                Map map = new HashMap();
                map.put("token_id", tokenId);
                map.put("bargainor_id", bargainorId);
                map.put("caller", "com.galvalio.pay");
                info = "mHandler = " + handler;
                info = "flag = " + provider.a(map, handler);
            }
        } else {
            Toast.makeText(activity, "订单号为空或位数不对，请检查输入的订单号！",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
