/*
 * Tracks how long a socket has waited since the last tracked message. setTimeout picks a limit in
 * seconds for the message id and clears the counter, while a one-second Timer running MonitorTask
 * counts up and raises the timeout. Both sides read and write maxTimeout, secCounter and msgId
 * under lock.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.util.SparseIntArray;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.Timer;

public final class NetworkMonitor {
    final SocketBase socket;
    int maxTimeout;
    int secCounter;
    int msgId;
    private Timer timer;
    private SparseIntArray timeouts;
    byte[] lock;

    public NetworkMonitor(SocketBase socketBase) {
        socket = socketBase;
        timer = null;
        maxTimeout = 0;
        secCounter = 0;
        msgId = 1092;
        timeouts = new SparseIntArray();
        lock = new byte[0];
    }

    public final void start() {
        // Timeout in seconds per message id; 0 disables the check
        timeouts.put(1006, 20);
        timeouts.put(1007, 20);
        timeouts.put(1009, 0);
        timeouts.put(1010, 20);
        timeouts.put(1011, 0);
        timeouts.put(1018, 20);
        timeouts.put(1019, 0);
        // Ticks begin immediately and repeat every 1000 ms until stop cancels the Timer.
        timer = new Timer();
        timer.schedule(new MonitorTask(this), 0, 1000);
    }

    public final void setTimeout(int msgId) {
        synchronized (lock) {
            // Ids not in this list leave the running countdown untouched. For example, 1006 sets
            // maxTimeout to 20, so the timeout fires on the 20th tick, while 1009 maps to 0 and
            // stops counting. Before start fills the table, get returns 0.
            if (1006 == msgId || 1007 == msgId || 1009 == msgId || 1010 == msgId || 1011 == msgId || 1018 == msgId || 1019 == msgId) {
                this.msgId = msgId;
                maxTimeout = timeouts.get(this.msgId);
                secCounter = 0;
                SdkConfig.log("[ NetworkMonitor ] set timeout : Msg=" + msgId + " : maxTimeout=" + maxTimeout + " : secCounter=" + secCounter);
            }
        }
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
