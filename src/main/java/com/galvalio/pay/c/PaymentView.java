/*
 * Shows a PayType's name with a description line below it; setDescription rebuilds the whole text,
 * so calling it again replaces the old description.
 */
package com.galvalio.pay.c;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.b.PayType;

/** The chosen way to pay with the channel's instructions. */
public class PaymentView extends TextView {

    private final PayType type;
    ChargeActivity host;

    public PaymentView(Context context, PayType type, int payType, String orderNo, int quantity) {
        super(context);
        this.type = type;
    }

    public void init(int width, int height, int padding) {
        // Sizes are in pixels and the padding is equal on all four sides, e.g. init(300, 200, 10)
        // leaves a 280x180 area for the text.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setPadding(padding, padding, padding, padding);
    }

    public void setHost(ChargeActivity host) {
        this.host = host;
    }

    public void setDescription(String description) {
        setText(type.name + "\n" + description);
    }
}
