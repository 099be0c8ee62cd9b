/*
 * Forwards Wi-Fi control calls to two managers: enabling and connecting go to WifiConnectManager,
 * while scanning, device connection and the current SSID go to WifiInfoManager. Each call fetches
 * the manager's instance using the stored context. Static flags stop repeated startWifi or
 * startScanning calls from reaching the managers until connectWifi or stopScanning clears them.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

import android.content.Context;

import java.util.List;

public final class FightSdk {

    private static FightSdk instance = null;

    private Context context;

    private static boolean scanning = false;

    private static boolean enabling = false;

    public static String apPrefix = "51PK_AP";

    private FightSdk(Context context) {
        this.context = context;
    }
    
    /**
     * The single instance is created lazily on the first call, so later callers' context arguments
     * are ignored and every forwarded call uses the first context.
     */
    public static FightSdk getInstance(Context context) {
        if (instance == null) {
            instance = new FightSdk(context);
        }
        
        return instance;
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
    
    /**
     * Starts the Wi-Fi process once; connectWifi resets the flag.
     */
    public final void startWifi() {
        if (!enabling) {
            enabling = true;
            WifiConnectManager.getInstance(context).startWifi(context);
        }
    }

    public final void setWifiListener(WifiListener listener) {
        WifiConnectManager.getInstance(context).setListener(listener);
    }

    public final void connectWifi(String ssid) {
        enabling = false;
        WifiConnectManager.getInstance(context).connect(ssid);
    }

    /**
     * Resets the scanning flag and stops scanning.
     */
    public final void stopScanning() {
        scanning = false;
        WifiInfoManager.getInstance(context).stopScan();
    }

	public final void addScanListener(WifiListener listener) {
        WifiInfoManager.getInstance(context).addListener(listener);
    }

	public final void connectDevice(String ssid) {
        WifiInfoManager.getInstance(context).connectDevice(ssid);
    }

	public final List getScanResults() {
        return WifiInfoManager.getInstance(context).getScanResults();
    }

    /**
     * start scanning
     */
    public final void startScanning() {
        // If the flag is already set, the call does nothing, so a startScanning without a matching
        // stopScanning blocks all further scans.
        if (!scanning) {
            scanning = true;
            WifiInfoManager.getInstance(context).startScan();
        }
    }
    
	public final String getCurrentSsid() {
        return WifiInfoManager.getInstance(context).getCurrentSsid();
    }
}
