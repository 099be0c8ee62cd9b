/*
 * A timer callback that, on each tick, advances the owning NetworkMonitor's second counter under
 * its lock and reports a network timeout for the socket's type to the socket's owner once the
 * counter reaches the current limit.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.TimerTask;

final class MonitorTask extends TimerTask {
    final NetworkMonitor monitor;

    MonitorTask(NetworkMonitor networkMonitor) {
        monitor = networkMonitor;
    }

    @Override
    public final void run() {
        synchronized (monitor.lock) {
            // A limit of 0 disables counting. Once the limit is reached, the timeout is reported
            // again on every later tick until setTimeout resets secCounter.
            if (monitor.maxTimeout != 0) {
                SdkConfig.log("[ SocketBase ][ NetworkMonitor ] timeout run : Msg=" + monitor.msgId + " : maxTimeout=" + monitor.maxTimeout + " : secCounter=" + monitor.secCounter);
                monitor.secCounter++;
                if (monitor.secCounter >= monitor.maxTimeout) {
                    SdkConfig.log("[ SocketBase ][ NetworkMonitor ] Network timeout : Msg=" + monitor.msgId + " : maxTimeout=" + monitor.maxTimeout + " : secCounter=" + monitor.secCounter);
                    monitor.socket.owner.onNetworkTimeout(monitor.socket.type);
                }
            }
        }
    }
}
