/*
 * Sends one PayRequest through ApiClient.submitPay on a background thread and passes the result as
 * msg.obj to the given handler under the given what code. The handler must cope with a null
 * result.
 */
package com.galvalio.pay;

import android.os.Handler;
import android.os.Message;

import com.galvalio.pay.b.PayRequest;
import com.galvalio.pay.e.ApiClient;

final class PayRequestThread extends Thread {

    final ChargeActivity activity;
    private PayRequest request;
    private int what;
    private Handler handler;

    public PayRequestThread(ChargeActivity activity, int what,
                            PayRequest request, Handler handler) {
        this.activity = activity;
        this.what = what;
        this.request = request;
        this.handler = handler;
    }

    public final void run() {
        Message msg = new Message();
        msg.what = what;
        msg.obj = ApiClient.getInstance(activity).submitPay(
                request);
        handler.sendMessage(msg);
    }
}
