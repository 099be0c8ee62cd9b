/*
 * Shows the menu's first popup once the window has focus, and until then re-posts itself every 500
 * ms. While the first-launch flag is set it shows the gift popup, if one was built; otherwise it
 * shows the notice popup.
 */
package com.evmemex.game.activity;

import android.view.Gravity;
import android.view.View;

import com.evmemex.game.data.GamePrefs;
import com.pk51.igs.kovsh.R;

final class MenuWindowCheckRunnable implements Runnable
{
	final MenuActivity activity;
	
	MenuWindowCheckRunnable(MenuActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		if (activity.hasWindowFocus())
		{
            if (GamePrefs.getInstance().isFirstFlag())
            {
            	if (activity.giftPopup != null)
            		activity.giftPopup.showAtLocation((View) activity.findViewById(R.id.id_menu_frame), Gravity.CENTER, 0, 0);
            }
            else
            	activity.showNoticePopup();
		}
        else
        	activity.uiHandler.postDelayed(this, 500);
	}
}
