package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class CloseMessage extends Packet {

    private int reason;

    public final void setCommandId(int commandId) {
        reason = commandId;
    }

    public final int getBodyLength() {
        return reason;
    }
}
