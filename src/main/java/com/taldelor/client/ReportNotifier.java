/*
 * Delivers a report result to the client's user listeners via onReport, passing the reported user
 * held by the request and the result code. It runs through the client's handler, does nothing if
 * the future was cancelled, and logs each listener's exception on its own.
 */
package com.taldelor.client;

import com.taldelor.TaldelorUserListener;

import java.util.ArrayList;

final class ReportNotifier implements Runnable {
    private int code;
    private ReportRequestImpl request;

    ReportNotifier(ReportRequestImpl request, int code) {
        super();
        this.request = request;
        this.code = code;
    }

    @Override
    public final void run() {
        if (!this.request.getFuture().isCancelled()) {
            for (TaldelorUserListener listener : (ArrayList<TaldelorUserListener>) this.request.client.userListeners) {
                try {
                    listener.onReport(this.request.client.appKey, this.request.client.username,
                            this.request.user, this.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
