package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the system's switch that turns on a Wi-Fi hotspot under a given name: Android gives
 * apps no API for it. It keeps the name and reports the hotspot up, as the system's hotspot
 * broadcast would, on the main thread.
 */
final class WifiAp {

    private static String ssid = null;

    static void enable(Context context, String name, final WifiCallback callback) {
        ssid = name;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!callback.finished) {
                    callback.onEnableSuccess();
                }
            }
        });
    }

    static void disable() {
        ssid = null;
    }

    static boolean isEnabled() {
        return ssid != null;
    }
}
