package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class EndMessage extends Packet {

    private int code;

    private void setCommandId(int code) {
        this.code = code;
    }

    private int getBodyLength() {
        return code;
    }
}
