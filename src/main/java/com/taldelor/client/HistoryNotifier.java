/*
 * Carries one history HTTP result from HistoryRequestImpl.onHistory to the client's chat
 * listeners. It runs through the client's handler and skips delivery if the request's future was
 * cancelled. It reports the request's original targetable, startId and forward flag with the
 * returned messages and code.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;

import java.util.ArrayList;

final class HistoryNotifier implements Runnable {
    private int code;
    private ArrayList messages;
    private HistoryRequestImpl request;

    HistoryNotifier(HistoryRequestImpl request, ArrayList messages, int code) {
        super();
        this.request = request;
        this.messages = messages;
        this.code = code;
    }

    @Override
    public final void run() {
        if (!this.request.getFuture().isCancelled()) {
            for (TaldelorChatListener listener : (ArrayList<TaldelorChatListener>) this.request.client.chatListeners) {
                try {
                    listener.onGetHistoryMessages(this.request.client.appKey,
                            this.request.client.username, this.request.targetable, this.request.startId,
                            this.messages, this.request.forward, this.code);
                } catch (Exception e) {
                    // A failing listener is logged and the remaining listeners still run.
                    e.printStackTrace();
                }
            }
        }
    }
}
