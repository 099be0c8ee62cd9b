/*
 * Background job for NetworkProbe: it records the URL-encoded brand and model, then pings the DHCP
 * gateway of the Wi-Fi connection and passes the collected output to parsePingOutput. Nothing is
 * pinged when no gateway is known. A non-zero ping exit leaves the RTT values at their defaults.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 执行PING网关命令的任务
 */
final class PingCommandRunnable implements Runnable {
    final NetworkProbe probe;

    PingCommandRunnable(NetworkProbe networkProbe) {
        super();
        this.probe = networkProbe;
    }

    @Override
    public final void run() {
        try {
            this.probe.encodedBrand = URLEncoder
                    .encode(Build.BRAND, "GBK");
            this.probe.encodedModel = URLEncoder
                    .encode(Build.MODEL, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Brand and model are already set at this point, so they are filled even when no gateway
        // is found.
        WifiManager context = (WifiManager) this.probe.context
                .getSystemService("wifi");
        DhcpInfo dhcpInfo = context.getDhcpInfo();
        int gatewayAddress = dhcpInfo.gateway;

        if (gatewayAddress != 0) {
            String gatewayIp = new StringBuilder(String
                    .valueOf(gatewayAddress & 255)).append(".")
                    .append(gatewayAddress >> 8 & 255).append(".")
                    .append(gatewayAddress >> 16 & 255).append(".")
                    .append(gatewayAddress >> 24 & 255).toString();
            String pingCmd = new StringBuilder(String
                    .valueOf(this.probe.pingCommand)).append(gatewayIp)
                    .toString();
            Process pingProcess = null;
            try {
                pingProcess = Runtime.getRuntime().exec(pingCmd);
                // Blocks until ping finishes, which takes about 20 seconds with the configured
                // flags, before any output is read.
                int exitValue = pingProcess.waitFor();
                if (exitValue != 0) {
                    return;
                }
                else {
                    InputStream lnputStream = pingProcess.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(lnputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator. This is enough because
                        // parsePingOutput only searches for markers.
                        buffer.append(line);
                    }

                    this.probe.pingOutput = buffer.toString();

                    pingProcess.exitValue();
                    this.probe.parsePingOutput();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // destroy runs on every path once the process has started, including after an
                // exception.
                if (pingProcess != null)
                    pingProcess.destroy();
            }
        }
    }
}
