/*
 * Packet carrying the disconnect reason that LoginThread dispatches after a session ends.
 */
package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class CloseMessage extends Packet {

    private int reason;

    public final void setReason(int reason) {
        this.reason = reason;
    }

    public final int getReason() {
        return reason;
    }
}
