package com.d.a.a;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

/**
 * Stand-in for the Tenpay payment service's client library (its own short names), another
 * company's payment app that can't be had here. It answers as a device without the service: it
 * is never ready, and its installer (from the apk at the path given) installs nothing, so the
 * callback for an installed service never runs and no payment is made.
 */
public final class l {

    public l(Activity activity) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void a(Runnable installed, String apkPath) {
    }

    public boolean a(Map params, Handler handler) {
        return false;
    }
}
