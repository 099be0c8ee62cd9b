/*
 * Handles a row picked from the channel list. The picked ChannelItem becomes
 * activity.selectedChannel, then a PaymentView is built for the pay-type table's id-1 entry and
 * shown with that channel's description, the same setup as the "1" branch of ChannelClickListener.
 */
package com.galvalio.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galvalio.pay.b.ChannelItem;
import com.galvalio.pay.c.PaymentView;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    final ChargeActivity activity;

    ChannelItemClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        activity.selectedChannel = (ChannelItem) parent.getAdapter().getItem(
                position);
        // If no table entry has id 1, selectedPayType keeps whatever it held before, possibly
        // null. If several entries match, the last one wins.
        for (int i = 0; i < PayTypeTable.types.length; i++) {
            if (PayTypeTable.types[i].id == 1) {
                activity.selectedPayType = PayTypeTable.types[i];
            }
        }
        activity.paymentView = new PaymentView(activity,
                activity.selectedPayType, ChargeActivity.payType, ChargeActivity.orderNo,
                ChargeActivity.quantity);
        activity.paymentView.init(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 0);
        activity.paymentView.setHost(activity);
        activity.paymentView
                .setDescription(activity.selectedChannel.description);
        activity.showView(activity.paymentView);
    }
}
