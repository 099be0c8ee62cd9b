/*
 * Turns numbered messages into screen updates on FightActivity: each what code picks one action,
 * reading arg1, arg2 or obj as that code needs. Most codes hand off to static FightActivity
 * methods or to the activity's eventBinder. Codes 4 and 42 both move the activity to state 6, and
 * 42 also clears the seats and rejoins the room through the FightEngine singleton. Messages run on
 * the looper the handler was built on, and the view calls here need that to be the main looper.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.login.AccountInfo;

final class FightUiHandler extends Handler
{
    final  FightActivity activity;
    
    FightUiHandler(FightActivity activity)
    {
        this.activity = activity;
    }
    
   

    @Override
    public final void handleMessage(Message m)
    {
        // Codes 1 and 6 pass arg2 and obj, code 2 passes arg1, codes 34 and 35 pass arg1 and arg2
        // to showHint, and codes 8 and 43 expect a String in obj.
        switch (m.what)
        {
            case 1:
                FightActivity.onRoomCountResult(activity, m.arg2, m.obj);
                break;
            case 2:
                FightActivity.onConnectResult(activity, m.arg1);
                break;
            case 4:
                activity.applyState(6);
                activity.roomLayer.setVisibility(View.GONE);
                FightActivity.refreshAllSeats(activity);
                break;
            case 6:
                FightActivity.onRoomEvent(activity, m.arg2, m.obj);
                break;
            case 7:
                // Code 7 is accepted and ignored, so it does not fall through to the default error
                // toast.
                break;
            case 8:
                activity.showToast((String) m.obj);
                break;
            case 32:
                FightActivity.onP2pStatus(activity, m);
                break;
            case 34:
            case 35:
                activity.showHint(m.arg1, m.arg2);
                break;
            case 37:
            	FightActivity.onUserInfoLoaded(activity, (AccountInfo) m.obj);
            	break;
            case 39:
                if (m.arg1 == 1)
                {
                    activity.showToastRes(AppStrings.connectError);
                }
                break;
            case 40:
            	applyResults(activity);
            	break;
            case 41:
                activity.onStatusChanged(m.arg2);
                break;
            case 42:
                activity.applyState(6);
                activity.resetAllSeats();
                // The result of getInstance is dropped; the static instance field is read only
                // after that call has run.
                FightEngine.getInstance();
                FightEngine.instance.joinRoom();
                break;
            case 43:
                activity.showToast((String) m.obj);
                break;
            case 58://游戏断线
                activity.resetAllSeats();
                activity.showHint(AppStrings.disconnectHint, 3);
                break;
            // Codes 10000 to 10004 from the voice chat: mic off, mic on, (unsent), in the voice room, left it.
            case 10000:
                activity.eventBinder.useIdleIcon();
                break;
            case 10001:
                activity.eventBinder.useActiveIcon();
                break;
            case 10002:
                activity.eventBinder.useDragIcon();
                break;
            case 10003:
                activity.eventBinder.show();
                break;
            case 10004:
                activity.eventBinder.hide();
                break;
            // Any other code shows an error toast that ends with the code, so a message with what
            // 99 shows "state=99".
            default:
                activity.showToast("状态错误(mUiHandler): state="
						+ m.what);
            
        }
    }

	/**
	 * Code 40 path: hides the activity's views, marks the seats ready, then re-enables the first
	 * and second buttons.
	 */
	private static void applyResults(FightActivity activity){
		activity.hideAllViews();
		FightActivity.markSeatsReady(activity);
		activity.firstButton.setEnabled(true);
		activity.secondButton.setEnabled(true);
	}

}
