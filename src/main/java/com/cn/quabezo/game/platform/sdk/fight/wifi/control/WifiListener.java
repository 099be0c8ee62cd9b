/*
 * Single-method callback through which the Wi-Fi managers report their status codes.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

/**
 * Status of the hotspot and scan layer: 4 hotspot up, 5 hotspot failed, 6 rooms found,
 * 7 scan again, 8 joining a room's hotspot failed, 9 joined it, 10 Wi-Fi is off.
 */
public interface WifiListener {
    void onStatus(int status);
}
