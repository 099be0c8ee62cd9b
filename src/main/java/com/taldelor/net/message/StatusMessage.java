package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class StatusMessage extends Packet {

    private int status;

    public final void setCommandId(int commandId) {
        this.status = commandId;
    }

    public final int getBodyLength() {
        return status;
    }
}
