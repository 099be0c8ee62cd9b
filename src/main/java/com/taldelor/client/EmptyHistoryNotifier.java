/*
 * Delivers an empty history result when TaldelorClient.getHistoryMessage makes no HTTP request
 * because startId or count is zero. It is posted to the client's handler and calls every chat
 * listener with a new empty list and result code 0.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorTargetable;

import java.util.ArrayList;

final class EmptyHistoryNotifier implements Runnable {
    private boolean forward;
    private TaldelorClient client;
    private TaldelorTargetable targetable;
    private long startId;

    EmptyHistoryNotifier(TaldelorClient client, TaldelorTargetable targetable, long startId, boolean forward) {
        super();
        this.client = client;
        this.targetable = targetable;
        this.startId = startId;
        this.forward = forward;
    }

    @Override
    public final void run() {
        // No cancellation check is made here; the future handed back for this path wraps a
        // NoOpRunnable.
        for (TaldelorChatListener listener : (ArrayList<TaldelorChatListener>) this.client.chatListeners) {
            try {
                listener.onGetHistoryMessages(this.client.appKey, this.client.username,
                        this.targetable, this.startId, new ArrayList(), this.forward, 0);
            } catch (Exception e) {
                // Each listener is guarded, so one throwing listener is logged and the rest are
                // still called.
                e.printStackTrace();
            }
        }
    }
}
