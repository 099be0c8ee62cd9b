/*
 * Forwards a dialog's cancel event to ChargeActivity.onCancelled for the activity given at
 * construction.
 */
package com.galvalio.pay;

import android.content.DialogInterface;

final class ChargeCancelListener implements DialogInterface.OnCancelListener {

    final ChargeActivity activity;

    ChargeCancelListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ChargeActivity.onCancelled(activity);
    }
}
