/*
 * Hands a signed order to an external activity and listens for its answer. The constructor copies
 * orderNo and signMsg from the OrderResult and stamps the static startTime. launch checks both
 * strings, then registers a UnionPayReceiver for the "android.action.UNION_PAY" broadcast. It then
 * starts the component with signMsg and startTime as extras. unregister removes that receiver and
 * belongs after a launch that registered it.
 */
package com.galvalio.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.e.MessageUtil;

public final class UnionPayHelper {

    private String signMsg;
    Activity activity;
    String orderNo;
    boolean registered = false;
    /**
     * Static, so every instance shares the time of the most recently constructed helper, and that
     * value goes out as the "tag" extra.
     */
    static long startTime = -1;
    private UnionPayReceiver receiver;
    double price;
    int payType;

    int channelType;
    Handler resultHandler;
    int resultWhat;
    int quantity;

    public UnionPayHelper(Activity activity, OrderResult result,
                          int channelType, Handler resultHandler, int resultWhat, double price, int quantity, int payType) {
        this.activity = activity;
        this.orderNo = result.orderNo;
        this.signMsg = result.signMsg;
        this.startTime = System.currentTimeMillis();
        this.resultHandler = resultHandler;
        this.resultWhat = resultWhat;
        this.price = price;
        this.quantity = quantity;
        this.channelType = channelType;
        this.payType = payType;
    }

    public final void launch() {
        // An empty orderNo or signMsg stops with a toast before a receiver is registered, so
        // unregister then has nothing to remove.
        if (TextUtils.isEmpty(orderNo)) {
            MessageUtil.showToast(activity, "订单号为空");
            return;
        }

        if (TextUtils.isEmpty(signMsg)) {
            MessageUtil.showToast(activity, "签名后支付信息为空");
            return;
        }

        receiver = new UnionPayReceiver(this);
        IntentFilter filter = new IntentFilter("android.action.UNION_PAY");
        activity.registerReceiver(receiver, filter);

        Intent it = new Intent();
        it.setComponent(new ComponentName("com.tcl.hyt.unionpay.client",
                "com.tcl.hyt.unionpay.client.UnionPayPluginActivity"));
        it.setAction("android.intent.action.MAIN");
        it.putExtra("unionPayInfo", signMsg);
        it.putExtra("tag", startTime);
        activity.startActivity(it);

    }

    public final void unregister() {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered. receiver is not cleared here, so call this once per launch.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
