package com.galvalio.pay;

import android.app.Activity;

import com.galvalio.pay.b.PayRecord;

/**
 * Stand-in for the galvalio payment library's upload of a pay record to its billing server, which
 * can't be had here: the server can't be reached, so the record is not kept.
 */
final class PayRecordThread extends Thread {

    PayRecordThread(Activity activity, PayRecord record) {
    }
}
