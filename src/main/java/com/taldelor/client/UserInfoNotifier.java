/*
 * Delivers a fetched user profile to the client's user listeners via onGetUser, together with the
 * result code. It runs through the client's handler and delivers nothing once the request's future
 * is cancelled. It catches and logs each listener's exception so the remaining listeners still get
 * the result.
 */
package com.taldelor.client;

import com.taldelor.TaldelorUserListener;
import com.taldelor.bean.TaldelorUser;

import java.util.ArrayList;

final class UserInfoNotifier implements Runnable {
    private UserInfoRequestImpl request;
    private TaldelorUser user;
    private int code;

    UserInfoNotifier(UserInfoRequestImpl request, TaldelorUser user, int code) {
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
                    listener.onGetUser(this.request.client.appKey,
                            this.request.client.username, this.user, this.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
