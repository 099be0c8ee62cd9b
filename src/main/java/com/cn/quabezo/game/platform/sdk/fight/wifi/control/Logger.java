/*
 * Debug log for the Wi-Fi fight code: silent unless enabled is set to true, and otherwise sends
 * messages under the tag FightSdk.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

import android.util.Log;

final class Logger {

    static boolean enabled = false;

    static void d(String msg) {
        if (enabled) {
            Log.d("FightSdk", msg);
        }
    }
}
