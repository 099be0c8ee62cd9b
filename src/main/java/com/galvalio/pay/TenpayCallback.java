/*
 * Calls TenpayHelper.startPay on whatever thread runs it; it keeps no state beyond the helper.
 */
package com.galvalio.pay;

/** Run once the Tenpay service has been installed: the payment starts again. */
final class TenpayCallback implements Runnable {

    final TenpayHelper helper;

    TenpayCallback(TenpayHelper helper) {
        this.helper = helper;
    }

    public final void run() {
        helper.startPay();
    }
}
