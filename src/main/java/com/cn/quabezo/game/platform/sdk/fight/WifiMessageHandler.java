/*
 * Turns the integer codes posted by the room network layer into screen updates on the WifiActivity
 * it was built with. Because it extends Handler, handleMessage runs on the looper the handler was
 * bound to, so network threads only post codes and all view work happens here. The failure codes
 * 10, 12, 13, 15 and 19 show a toast and then leave through returnBtnOnClick, while 29 and 30
 * leave without a toast. Some cases set activity.state first, so returnBtnOnClick sees the new
 * value.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class WifiMessageHandler extends Handler {

    final WifiActivity activity;

    WifiMessageHandler(WifiActivity a) {
        this.activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Logs the incoming code with the state as it was before any case below changes it.
        SdkConfig.log("[ WifiActivity ][ handleMessage ]receive msg = " + msg.what
                + ", mState = " + this.activity.state);
        switch (msg.what) {

            // 9 is posted by FightRoomList once the hotspot, the local servers and the local
            // clients have all started.
            case 9:
                this.activity.showWaiting();
                this.activity.dismissProgressDialog();
                break;

            // 10 means the hotspot or the server setup failed; state 4 is set before leaving so
            // the return path sees it.
            case 10:
                this.activity.state = 4;
                this.activity.showToast(AppStrings.apCreateFailed);
                this.activity.returnBtnOnClick(null);
                break;

            // 11 follows a scan that recorded at least one room name in
            // FightController.roomList.rooms.
            case 11:
                this.activity.showStatus(this.activity.getResources().getString(AppStrings.roomFound));
                this.activity.refreshRoomNames();
                break;

            case 12:
                this.activity.showToast(AppStrings.connectFailed);
                this.activity.returnBtnOnClick(null);
                break;

            case 13:
                this.activity.showToast(AppStrings.connectFailed);
                this.activity.returnBtnOnClick(null);
                break;

            // 14 is posted after a UDP client toward the found host was created.
            case 14:
                this.activity.dismissProgressDialog();
                this.activity.showReady();
                break;

            case 15:
                this.activity.showToast(AppStrings.joinRoomFailed);
                this.activity.returnBtnOnClick(null);
                break;

            case 16:
                this.activity.onRoomUpdate(msg);
                break;

            case 17:
                this.activity.onRoomStateChanged(msg);
                break;

            // Only a guest, with no TCP server running in the shared room list, gets the
            // waiting-for-host status; both sides get the waiting layout.
            case 18:
                if (!FightController.roomList.isServerRunning()) {
                    this.activity.showStatus(this.activity.getResources().getString(AppStrings.waitingForHost));
                }
                this.activity.showRoomWaiting();
                break;

            case 19:
                this.activity.state = 7;
                this.activity.showToast(AppStrings.roomClosed);
                this.activity.returnBtnOnClick(null);
                break;

            case 21:
                this.activity.showReady();
                break;

            // 22 is posted by WifiClientControl on the host after a leave message, so the host
            // cannot start with a player missing.
            case 22:
                this.activity.startButton.setEnabled(false);
                break;

            case 23:
                this.activity.startFight();
                break;

            // 25 is what ShutdownThread posts when its teardown ends.
            case 25:
                this.activity.dismissProgressDialog();
                this.activity.resetRoom();
                break;

            case 28:
                this.activity.dismissProgressDialog();
                this.activity.showRoomWaiting();
                break;

            case 29:
                this.activity.state = 1;
                this.activity.returnBtnOnClick(null);
                break;

            case 30:
                this.activity.state = 1;
                this.activity.returnBtnOnClick(null);
                break;

            default:
                break;
        }

    }

}
