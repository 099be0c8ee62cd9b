/*
 * Handles the outcome of enabling Wi-Fi for the SSID stored at construction. Success is reported
 * as status 4 only after checking the real Wi-Fi state. A failure retries connect once, using the
 * shared static retried flag, before reporting status 5.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

final class WifiEnableCallbackImpl extends WifiCallback
{
    final WifiConnectManager owner;

    private final String ssid;

    WifiEnableCallbackImpl(WifiConnectManager manager, String ssid)
    {
        super();
        this.owner = manager;
        this.ssid = ssid;
    }

    @Override
    public final void onEnableSuccess()
    {
        // If Wi-Fi is not actually on, this only logs and skips finish, unlike the other paths.
        if (WifiConnectManager.isWifiEnabled(owner.context))
        {
            Logger.d("Wifi enabled success!");
            // Clearing the shared flag gives the next failure its own retry.
            WifiConnectManager.retried = false;
            if (owner.listener != null)
            {
                owner.listener.onStatus(4);
            }
            finish();
        }
        else
        {
            Logger.d("Wifi enabled failed!");
        }
    }

    @Override
    public final void onEnableFailure()
    {
        // Retry once before reporting the failure
        if (!WifiConnectManager.retried)
        {
            Logger.d("Wifi enabled failed,try second time");
            WifiConnectManager.retried = true;
            owner.connect(ssid);
        }
        else
        {
            if (owner.listener != null)
            {
                Logger.d("Wifi enabled failed,callback");
                owner.listener.onStatus(5);
            }
        }
        // This runs on both failure paths, including right after the retry has been started.
        finish();
    }
    
}
