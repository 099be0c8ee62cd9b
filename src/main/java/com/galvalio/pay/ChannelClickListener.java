/*
 * Handles a tap on the channel view that shows one matched channel. Channel code "1" builds a
 * PaymentView on the pay-type table's id-1 entry and swaps it in. Code "0" clears the views and
 * starts the payment directly. All state is read from and written to the ChargeActivity reached
 * through the ChannelListHandler, so selectedChannel must already be set when the tap arrives;
 * ChannelListHandler sets it before it installs this listener.
 */
package com.galvalio.pay;

import android.view.View;
import android.widget.LinearLayout;

import com.galvalio.pay.b.PayType;
import com.galvalio.pay.c.PaymentView;

final class ChannelClickListener implements View.OnClickListener {

    final ChannelListHandler handler;

    ChannelClickListener(ChannelListHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // Channel codes are compared as strings, and any code other than "1" or "0" makes the tap
        // do nothing.
        if ("1".equals(handler.activity.selectedChannel.channelCode)) {
            //短信充值
            handler.activity.selectedPayType = new PayType();
            handler.activity.selectedPayType.name = "短信";
            // The placeholder pay type is replaced only if the table holds an entry with id 1.
            // With several such entries the last one wins, because the loop does not break.
            for (int i = 0; i < PayTypeTable.types.length; i++) {
                if (PayTypeTable.types[i].id == 1) {
                    handler.activity.selectedPayType = PayTypeTable.types[i];
                }
            }
            handler.activity.paymentView = new PaymentView(handler.activity,
                    handler.activity.selectedPayType, ChargeActivity.payType,
                    ChargeActivity.orderNo, ChargeActivity.quantity);
            handler.activity.paymentView.init(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            handler.activity.paymentView.setHost(handler.activity);
            handler.activity.paymentView
                    .setDescription(handler.activity.selectedChannel.description);
            handler.activity.showView(handler.activity.paymentView);
        } else if ("0".equals(handler.activity.selectedChannel.channelCode)) {
            handler.activity.clearViews();
            ChargeActivity.prepareRetry(handler.activity);
            // Removing the listener keeps a second tap from starting another payment on the same
            // view. requestTime is the start point for QueryResultHandler's 90-second limit.
            handler.activity.channelView.setOnClickListener(null);
            handler.activity.payStartTime = System.currentTimeMillis();
            handler.activity.requestTime = System.currentTimeMillis();
            handler.activity.startPayment();
        }
    }
}
