/*
 * Packet carrying the integer status that LoginThread.reportStatus dispatches through the
 * receiver.
 */
package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class StatusMessage extends Packet {

    private int status;

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }
}
