/*
 * Packet that LoginThread dispatches as its last message when run() exits.
 */
package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class QuitMessage extends Packet {

    private int code;

    private void setCode(int code) {
        this.code = code;
    }

    private int getCode() {
        return code;
    }
}
