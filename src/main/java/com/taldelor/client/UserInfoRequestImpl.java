/*
 * User-info request that hands the queue to its base class and, after the base onUserInfo handles
 * each result, queues a UserInfoNotifier on the client's handler.
 */
package com.taldelor.client;

import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.net.request.UserInfoRequest;

final class UserInfoRequestImpl extends UserInfoRequest {
    final TaldelorClient client;

    UserInfoRequestImpl(TaldelorClient client, AbsHttpQueue httpQueue) {
        super(httpQueue);
        this.client = client;
    }

    @Override
    public final void onUserInfo(TaldelorUser user, int code) {
        super.onUserInfo(user, code);
        this.client.handler.postAbs(new UserInfoNotifier(this, user, code));
    }
}
