/*
 * Delivers a profile-edit result from ModifyUserRequestImpl to the client's user listeners through
 * onModifyUser, run via the client's handler. Nothing is delivered once the request's future is
 * cancelled, and an exception from one listener is logged without stopping the loop.
 */
package com.taldelor.client;

import com.taldelor.TaldelorUserListener;
import com.taldelor.bean.TaldelorUser;

import java.util.ArrayList;

final class ModifyUserNotifier implements Runnable {
    private ModifyUserRequestImpl request;
    private TaldelorUser user;
    private int code;

    ModifyUserNotifier(ModifyUserRequestImpl request, TaldelorUser user, int code) {
        super();
        this.request = request;
        this.user = user;
        this.code = code;
    }

    @Override
    public final void run() {
        if (!this.request.getFuture().isCancelled()) {
            for (TaldelorUserListener listener : (ArrayList<TaldelorUserListener>) this.request.client.userListeners) {
                try {
                    listener.onModifyUser(this.request.client.appKey,
                            this.request.client.username, this.user, this.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
