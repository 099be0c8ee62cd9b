/*
 * Checks each broadcast's tag against UnionPayHelper.startTime, turns the result code into a call
 * to ChargeActivity.answer, then finishes the helper's activity.
 */
package com.galvalio.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The UnionPay app's answer for the order it was started with (its tag is the start time):
 * resultCode 0 is paid. The caller is told and the charge screen closes.
 */
final class UnionPayReceiver extends BroadcastReceiver {

    final UnionPayHelper helper;

    UnionPayReceiver(UnionPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing tag reads as -1 and is ignored, as is a broadcast for an earlier payment whose
        // start time differs.
        if (intent.getLongExtra("tag", -1) != UnionPayHelper.startTime) {
            return;
        }
        // A missing resultCode also reads as -1, so it counts as failure.
        if (intent.getIntExtra("resultCode", -1) == 0) {
            // Money goes back in yuan, e.g. 1500 fen becomes 15.0.
            ChargeActivity.answer(0, "支付成功！", ChargeActivity.chargeAmount / 100.0);
        } else {
            ChargeActivity.answer(-1, "支付失败！", 0);
        }
        helper.activity.finish();
    }
}
