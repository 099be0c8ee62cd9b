/*
 * Packet holding a Runnable that only its own private accessors can set or read.
 */
package com.taldelor.net.message;

import com.taldelor.net.Packet;

public final class TaskMessage extends Packet {

    private Runnable task;

    private void setTask(Runnable task) {
        this.task = task;
    }

    private Runnable getTask() {
        return task;

    }
}
