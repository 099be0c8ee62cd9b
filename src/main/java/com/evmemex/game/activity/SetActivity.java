/*
 * Hosts the settings screen, whose pages are fragments swapped into one content area. The settings
 * page is the base, and the about and help pages are pushed on the back stack, so the back button
 * first unwinds them and then closes the screen. A notice popup can be built with given text and
 * then shown or dismissed by clicks. Music and the pay store are paused and resumed with the
 * activity.
 */
package com.evmemex.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.game.set.SetAboutFragment;
import com.evmemex.game.set.SetHelpFragment;
import com.evmemex.game.set.SetSetFragment;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.MusicPlayer;
import com.pk51.igs.kovsh.R;

public class SetActivity extends FragmentActivity
{
	/**
	 * Set on each onCreate and not cleared here, so it refers to the last settings screen created.
	 */
	public static SetActivity instance;
	public PopupWindow noticePopup = null;

	/**
	 * Replaces whatever fragment fills the content area and tags it with its simple class name.
	 * Only pages shown with isSet false go on the back stack, so the settings page stays as the
	 * base.
	 */
	private void showFragment(Fragment fragment, boolean isSet)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String name = fragment.getClass().getSimpleName();
		ft.replace(R.id.id_set_content, fragment, name);
		if (!isSet) ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Builds the popup but does not show it, and each call replaces the previous popup;
	 * onNoticeShowClicked shows it later.
	 */
	public final void buildNotice(String note)
	{
        View noticeView = View.inflate(this, R.layout.layout_pop_notice, null);
        noticePopup = new PopupWindow(noticeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        noticePopup.setAnimationStyle(R.style.PopupAnimation);
        ((TextView) noticeView.findViewById(R.id.id_notice_text)).setText(note);
    }
	
	public void onAboutClicked(View v)
	{
		showFragment(new SetAboutFragment(), false);
	}
	
	/**
	 * For example, from the help page one back entry exists, so a press returns to settings; a
	 * second press finds none and closes the activity.
	 */
	public void onBackButtonClicked(View v)
	{
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			getSupportFragmentManager().popBackStack();
		else
			finish();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_public);
		instance = this;
		showFragment(new SetSetFragment(), true);
	}
	
	/**
	 * Hands the shop address to an app that can view web links.
	 */
	public void onGamePadClicked(View v)
	{
		Uri url = Uri.parse("http://shop.example/buypad.php");
		Intent it = new Intent(Intent.ACTION_VIEW, url);
		startActivity(it);
	}
	
	public void onHelpClicked(View v)
	{
		showFragment(new SetHelpFragment(), false);
	}
	
	public void onNoticeKnowClicked(View v)
	{
		if (noticePopup != null) noticePopup.dismiss();
	}
	
	/**
	 * Nothing is shown until buildNotice has run.
	 */
	public void onNoticeShowClicked(View v)
	{
		if (noticePopup != null) noticePopup.showAtLocation((View) findViewById(R.id.id_set_frame), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Pairs with onResume, which restarts the music and re-initialises the store.
	 */
	public void onPause()
	{
		super.onPause();
		MusicPlayer.getInstance().pause();
		PayStore.getInstance(); PayStore.shutdownStore(this);
	}
	
	public void onResume()
	{
		super.onResume();
		MusicPlayer.getInstance().play();
		PayStore.getInstance(); PayStore.initStore(this);
	}
}
