/*
 * Lazy singleton over the system WifiManager that holds the application context. startScan and
 * connectDevice both register a single broadcast receiver for scan results and network state, and
 * stopScan unregisters it. Scan results are filtered to room SSIDs and reported as 6 or 7. A join
 * is tracked in joining and reported as 9 once the connected SSID matches. Statuses go to one
 * listener, which addListener replaces.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The joiner's side: scans for room hotspots (SSIDs starting with FightSdk.apPrefix) and joins one.
 */
public final class WifiInfoManager {

    private static WifiInfoManager instance = null;

    private Context context;

    private WifiManager wifiManager;

    /** The room list's scan listener: each join sets it anew (a second one would connect a re-join twice) */
    private WifiListener listener = null;

    private BroadcastReceiver receiver = null;

    /** The room hotspot being joined, quoted as WifiInfo reports it */
    private String joining = null;

    private WifiInfoManager(Context context) {
        // The receiver is registered on the application context, which outlives activities, so it
        // keeps no activity alive.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiInfoManager(context);
        }
        return instance;
    }

    public void addListener(WifiListener listener) {
        // This replaces rather than adds: only the last listener gets statuses, and null silences
        // them.
        this.listener = listener;
    }

    private void notifyStatus(int status) {
        Logger.d("Wifi status " + status);
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    private void listen() {
        // The null check stops a second startScan or connectDevice from registering the receiver
        // twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        // No room yet: scan again
                        notifyStatus(getScanResults().isEmpty() ? 7 : 6);
                    } else if (joining != null) {
                        NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // WifiInfo.getSSID returns the name in double quotes, which is why joining
                        // holds the quoted form; connections to other networks are ignored.
                        if (info != null && info.isConnected() && joining.equals(wifiManager.getConnectionInfo().getSSID())) {
                            // joining is cleared first so that later network events do not report
                            // 9 again.
                            joining = null;
                            notifyStatus(9);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public void startScan() {
        listen();
        // With Wi-Fi off, no scan starts and only status 10 is sent.
        if (!wifiManager.isWifiEnabled()) {
            notifyStatus(10);
        } else {
            wifiManager.startScan();
        }
    }

    public void stopScan() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Set to null so that the next listen registers a fresh receiver.
            receiver = null;
        }
    }

    /** The room hotspots of the last scan, by SSID */
    public List getScanResults() {
        List rooms = new ArrayList();
        List results = wifiManager.getScanResults();
        for (int i = 0; results != null && i < results.size(); i++) {
            String ssid = ((ScanResult) results.get(i)).SSID;
            // contains keeps each SSID once even when several access points broadcast it; the list
            // is empty when the system returns no results.
            if (ssid != null && ssid.startsWith(FightSdk.apPrefix) && !rooms.contains(ssid)) {
                rooms.add(ssid);
            }
        }
        return rooms;
    }

    /** Joins the open hotspot; 9 follows once the device is on it, 8 if it can't be joined */
    public void connectDevice(String ssid) {
        listen();
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain SSID wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure; enableNetwork(id, true) also disconnects from the
        // other configured networks.
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            notifyStatus(8);
        } else {
            joining = config.SSID;
        }
    }

    /**
     * The address of the joined hotspot (its DHCP gateway): the room's host serves there.
     */
    public String getCurrentSsid() {
        // DhcpInfo.gateway is an IPv4 address packed into an int, and formatIpAddress turns it
        // into dotted text.
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }
}
