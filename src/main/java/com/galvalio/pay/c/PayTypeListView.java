/*
 * Wraps an array of PayType in a stock ArrayAdapter, so each row shows toString, the type's name;
 * ChargeActivity gets the chosen item back from that adapter in onItemClick.
 */
package com.galvalio.pay.c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvalio.pay.b.PayType;

/** The ways to pay, one a row. */
public class PayTypeListView extends ListView {

    public PayTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayTypes(PayType[] types) {
        setAdapter(new ArrayAdapter<PayType>(getContext(), android.R.layout.simple_list_item_1, types));
    }
}
