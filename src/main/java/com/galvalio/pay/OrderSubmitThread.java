/*
 * Submits a card-type order on a background thread. It passes result.signMsg to
 * ApiClient.fetchResultList and posts an OrderSubmitCallback with the list to activity.handler, so
 * the UI work runs on that handler's thread. The PayRecord built in the constructor and the paid
 * flag are filled in by the callback.
 */
package com.galvalio.pay;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.b.PayRecord;
import com.galvalio.pay.e.ApiClient;

import java.util.List;

final class OrderSubmitThread extends Thread {

    final ChargeActivity activity;
    OrderResult result;
    PayRecord record;
    boolean paid = false;

    public OrderSubmitThread(ChargeActivity activity, OrderResult result,
                             int channelType) {
        this.activity = activity;
        this.result = result;
        this.record = new PayRecord();
        this.record.channelType = channelType;
        this.record.orderNo = this.result.orderNo;
    }

    public final void run() {
        try {
            String info = "result.signMsg = " + result.signMsg;
            ApiClient.getInstance(activity);
            List list = ApiClient.fetchResultList(result.signMsg);
            activity.handler.post(new OrderSubmitCallback(this, list));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a null list, which the callback reports as a failure.
            activity.handler.post(new OrderSubmitCallback(this, null));
        }

    }
}
