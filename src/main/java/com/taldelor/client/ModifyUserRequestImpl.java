/*
 * Profile-edit request whose notifyResult runs the base handling, then queues a ModifyUserNotifier
 * on the client's handler so user listeners receive the user and result code.
 */
package com.taldelor.client;

import com.taldelor.bean.TaldelorUser;
import com.taldelor.net.request.ModifyUserRequest;

final class ModifyUserRequestImpl extends ModifyUserRequest {
    final TaldelorClient client;

    ModifyUserRequestImpl(TaldelorClient client) {
        super();
        this.client = client;
    }

    @Override
    protected final void notifyResult(TaldelorUser user, int code) {
        super.notifyResult(user, code);
        this.client.handler.postAbs(new ModifyUserNotifier(this, user, code));
    }
}
