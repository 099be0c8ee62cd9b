/*
 * Idle check run every 60 seconds by ProxyTcpChannel's timer. While encryption is disabled on the
 * channel, it reports error 3 and status 3 to the control once 60 seconds of uptime have passed
 * since lastActiveTime.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.os.SystemClock;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.TimerTask;

/**
 * 距上次活动时间超过60秒时上报代理TCP通道超时
 */
final class ProxyTimeoutTask extends TimerTask {
    final ProxyTcpChannel channel;

    private ProxyTimeoutTask(ProxyTcpChannel channel) {
        super();
        this.channel = channel;
    }

    ProxyTimeoutTask(ProxyTcpChannel channel, byte marker) {
        this(channel);
    }

    @Override
    public final void run() {
        if (!this.channel.encryptEnabled) {
            long curTime = SystemClock.uptimeMillis();
            // lastActiveTime is not refreshed here, so the report repeats on every later tick
            // until something else updates it.
            if ((curTime - this.channel.lastActiveTime) >= 60000L) {
                SdkConfig.log("[ ProxySocket ][ CheckProxyTask ] timeout run ! "
                        + "lastTime = " + this.channel.lastActiveTime
                        + "  curTime = " + curTime);

                this.channel.control.reportError(3);
                this.channel.control.handleStatus(3);
            }
        }
    }
}
