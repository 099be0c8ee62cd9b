/*
 * Help screen with four tab buttons that swap content into one container. The first two tabs build
 * scrollable tables from HelpData and attach a shared touch listener to their scroll view. The
 * last two build lists, one with icons and one of FAQ entries. onCreateView must set tabContainer
 * before the first selectTab call, which opens tab 0.
 */
package com.evmemex.game.set;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evmemex.game.activity.SetActivity;
import com.pk51.igs.kovsh.R;

public class SetHelpFragment extends Fragment {
	static final int[] tabIds = new int[] { R.id.id_button_help_tab1,
			R.id.id_button_help_tab2, R.id.id_button_help_tab3,
			R.id.id_button_help_tab4 };
	Button[] tabButtons;
	private RelativeLayout tabContainer;
	/**
	 * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
	 */
	private int selectedTab = -1;
	private OnTouchListener touchListener = new HelpScrollListener(this);
	private OnClickListener clickListener = new TabClickListener(this);
	/**
	 * Replaced for tabs 0 and 1, and left as the previous table for tabs 2 and 3.
	 */
	HelpTableBuilder tableBuilder;

	final void selectTab(int tab) {
		// Selecting the current tab again keeps its view. Any other value clears the container,
		// and values outside 0 to 3 leave it empty.
		if(tab==selectedTab)return;
		selectedTab=tab;
		tabContainer.removeAllViews();
		switch(selectedTab){
		case 0:
			tableBuilder=new HelpTableBuilder(SetActivity.instance,HelpData.controlsHelp);
			View view=tableBuilder.getView();
			View scroll=view.findViewById(R.id.id_scrol_help);
			scroll.setOnTouchListener(touchListener);
			tabContainer.addView(view);
			break;
		case 1:
			tableBuilder=new HelpTableBuilder(SetActivity.instance,HelpData.skillsHelp);
			View skillsView=tableBuilder.getView();
			View skillsScroll=skillsView.findViewById(R.id.id_scrol_help);
			skillsScroll.setOnTouchListener(touchListener);
			tabContainer.addView(skillsView);
			break;
		case 2:
			HelpListBuilder listBuilder=new HelpListBuilder(SetActivity.instance,HelpData.propsHelp,HelpData.propIcons);
			tabContainer.addView(listBuilder.getView());
			break;
		case 3:
			listBuilder=new HelpListBuilder(SetActivity.instance,HelpData.faqItems);
			tabContainer.addView(listBuilder.getView());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_set_help, container, false);
		tabButtons = new Button[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			tabButtons[i] = (Button) view.findViewById(tabIds[i]);
			tabButtons[i].setOnClickListener(clickListener);
		}
		tabButtons[0].setBackgroundResource(0);
		tabContainer=(RelativeLayout)view.findViewById(R.id.id_tab_help);
		selectTab(0);	//默认显示第一个卡
		return view;
	}
}
