/*
 * Lazy singleton that starts the host's hotspot through WifiAp under a generated SSID and, when
 * leaving, turns the hotspot off and Wi-Fi back on. The instance keeps the first Context it was
 * given, and later getInstance arguments are ignored.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The host's side: turns on the room's hotspot and, when the room is left, Wi-Fi back on.
 */
public final class WifiConnectManager {

    private static WifiConnectManager instance = null;

    /** One retry per failure, shared by every enable request */
    static boolean retried = false;

    Context context;

    WifiListener listener;

    private WifiConnectManager(Context context) {
        this.context = context;
    }

    public static WifiConnectManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConnectManager(context);
        }
        return instance;
    }

    /** Whether the room's hotspot is up */
    public static boolean isWifiEnabled(Context context) {
        // context is not used; the answer comes from WifiAp alone.
        return WifiAp.isEnabled();
    }

    public void setListener(WifiListener listener) {
        this.listener = listener;
    }

    /**
     * Turns on a hotspot named prefix_id_player; joiners show the text after the third '_' as the
     * room name. The result comes to a WifiEnableCallbackImpl.
     */
    public void connect(String name) {
        // The middle part is the low 16 bits of the clock in hex, so it has one to four digits:
        // 0x1a2b gives "1a2b" and 0x00ff gives "ff".
        String ssid = FightSdk.apPrefix + "_" + Long.toHexString(System.currentTimeMillis() & 0xffff) + "_" + name;
        Logger.d("Enable AP " + ssid);
        WifiAp.enable(context, ssid, new WifiEnableCallbackImpl(this, name));
    }

    /** Hotspot off, Wi-Fi on, so rooms can be scanned again */
    public void startWifi(Context context) {
        WifiAp.disable();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is skipped when Wi-Fi is already on.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
