/*
 * Report request that keeps the reported user; each result code set on it, after the base
 * setResultCode runs, is also queued as a ReportNotifier on the client's handler.
 */
package com.taldelor.client;

import com.taldelor.bean.TaldelorUser;
import com.taldelor.net.request.ReportRequest;

final class ReportRequestImpl extends ReportRequest {
    final TaldelorClient client;
    final TaldelorUser user;

    ReportRequestImpl(TaldelorClient client, TaldelorUser user) {
        super();
        this.client = client;
        this.user = user;
    }

    @Override
    public final void setResultCode(int code) {
        super.setResultCode(code);
        this.client.handler.postAbs(new ReportNotifier(this, code));
    }
}
