/*
 * History request that keeps what the caller asked for, so the result can be reported back with
 * those same values.
 */
package com.taldelor.client;

import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.net.request.HistoryRequest;

import java.util.ArrayList;

final class HistoryRequestImpl extends HistoryRequest {
    final TaldelorClient client;
    final boolean forward;
    final long startId;
    final TaldelorTargetable targetable;

    /**
     * startId is the caller's unshifted value, even when getHistoryMessage sends a shifted start.
     */
    HistoryRequestImpl(TaldelorClient client, TaldelorTargetable targetable, long startId, boolean forward) {
        super();
        this.client = client;
        this.targetable = targetable;
        this.startId = startId;
        this.forward = forward;
    }

    @Override
    public final void onHistory(ArrayList messages, int code) {
        // Base handling runs first, then the notification is queued on the client's handler.
        super.onHistory(messages, code);
        this.client.handler.postAbs(new HistoryNotifier(this, messages, code));
    }
}
