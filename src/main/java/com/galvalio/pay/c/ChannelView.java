/*
 * Shows a channel's description above the charge amount in yuan; the owning ChargeActivity is
 * attached afterwards through setHost.
 */
package com.galvalio.pay.c;

import android.content.Context;
import android.widget.TextView;

import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.b.ChannelItem;

/** The channel whose price matches the charge; a tap on it pays through it. */
public class ChannelView extends TextView {

    ChargeActivity host;

    public ChannelView(Context context, ChannelItem item, int chargeAmount, String orderNo, int payType,
                       String tokenId, int quantity) {
        super(context);
        // chargeAmount is in fen, so 1000 shows as 10.00.
        setText(item.description + "\n" + String.format("%.2f元", chargeAmount / 100.0));
    }

    public void setHost(ChargeActivity host) {
        this.host = host;
    }
}
