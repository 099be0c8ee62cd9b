/*
 * Receives the channel list as a JSON string in msg.obj and decides which screen comes next. After
 * parsing into activity.channelItems, it looks for the channel whose price times 100 equals
 * ChargeActivity.chargeAmount. A match is routed by its channelCode to a PaymentView, to a direct
 * payment start, or to a ChannelView that gets a ChannelClickListener wired back to this handler.
 * Every other outcome (a null or empty parse, a non-positive amount, or no price match) falls back
 * to the channel list filled from the pay-type table.
 */
package com.galvalio.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.galvalio.pay.b.ChannelItem;
import com.galvalio.pay.b.PayType;
import com.galvalio.pay.c.ChannelView;
import com.galvalio.pay.c.PaymentView;
import com.galvalio.pay.e.JsonParser;

final class ChannelListHandler extends Handler {

    final ChargeActivity activity;

    ChannelListHandler(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Progress and payment state are reset before any branch runs, so every outcome starts
        // from the same cleared activity.
        activity.dismissProgress();
        ChargeActivity.resetPayment(activity);
        String strChannelItems = (String) msg.obj;
        String info = "channelHandler --> "
                + activity.orderResult;

        // A null result and an empty array both end in the list fallback at the bottom.
        activity.channelItems = JsonParser.parseArray(ChannelItem.class,
                strChannelItems);

        if (activity.channelItems != null && activity.channelItems.length != 0 ) {
            if (activity.channelItems != null
                    && activity.channelItems.length > 0) {
                // A chargeAmount of zero or less skips matching and goes straight to the list.
                if (ChargeActivity.chargeAmount > 0) {
                    boolean found = false;
                    for (ChannelItem item : activity.channelItems) {
                        // The comparison is exact: a price of 6 matches an amount of 600 and
                        // nothing else. The first matching item is taken and later ones are
                        // ignored.
                        if (ChargeActivity.chargeAmount == item.price * 100) {
                            activity.selectedChannel = item;
                            info = "price = " + item.price;
                            found = true;
                            break;
                        }
                    }

                    if (found) {

                        // Code "2" opens the PaymentView at once, with no ChannelView in between.
                        // The setup mirrors ChannelClickListener's "1" branch.
                        if ("2".equals(activity.selectedChannel.channelCode)) {
                            //指定短信支付
                            activity.selectedPayType = new PayType();
                            activity.selectedPayType.name = "短信";
                            for (int i = 0; i < PayTypeTable.types.length; i++) {
                                if (PayTypeTable.types[i].id == 1) {
                                    activity.selectedPayType = PayTypeTable.types[i];
                                }
                            }
                            activity.paymentView = new PaymentView(activity,
                                    activity.selectedPayType, ChargeActivity.payType,
                                    ChargeActivity.orderNo, ChargeActivity.quantity);
                            activity.paymentView.init(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    0);
                            activity.paymentView.setHost(activity);
                            activity.paymentView
                                    .setDescription(activity.selectedChannel.description);
                            activity.showView(activity.paymentView);
                        } else if ("3".equals(activity.selectedChannel.channelCode)) {
                            ChargeActivity.prepareRetry(activity);
                            activity.payStartTime = System.currentTimeMillis();
                            activity.requestTime = System.currentTimeMillis();
                            activity.startPayment();
                        } else {
                            // Any other code shows a ChannelView for the matched channel. The
                            // listener added below reacts only to codes "1" and "0".
                            activity.channelView = new ChannelView(ChargeActivity.appContext,
                                    activity.selectedChannel,
                                    ChargeActivity.chargeAmount,
                                    ChargeActivity.orderNo, ChargeActivity.payType,
                                    ChargeActivity.tokenId, ChargeActivity.quantity);
                            activity.showView(activity.channelView);
                            activity.channelView.setHost(activity);
                            // The listener keeps this handler and reaches the activity through its
                            // activity field.
                            activity.channelView.setOnClickListener(new ChannelClickListener(
                                    ChannelListHandler.this));
                        }

                    } else {
                        // No channel is priced at the requested amount, so the user chooses from
                        // the full list.
                        activity.clearViews();
                        activity.channelListView.setPayTypes(PayTypeTable.types);
                        activity.channelListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.clearViews();
                    activity.channelListView.setPayTypes(PayTypeTable.types);

                    activity.channelListView.setVisibility(View.VISIBLE);
                }
            } else {
                activity.clearViews();
                activity.channelListView.setPayTypes(PayTypeTable.types);
                activity.channelListView.setVisibility(View.VISIBLE);
            }
        } else {
            activity.clearViews();
            activity.channelListView.setPayTypes(PayTypeTable.types);
            activity.channelListView.setVisibility(View.VISIBLE);
        }
    }
}
