/*
 * Runs the single-player game screen. It binds the EmuView and InputView, shows the prop counters,
 * and drives the pause, relive, action, gift and save/load popups, with pauseGame and resumeGame
 * switching EmuThread between states 2 and 1. Choices that cost go through ContentPay.pay with
 * payHandler, while free ones act at once and report status 3 to PayReporter. PayReporter's keys
 * decide which choices cost and how many props are granted. CounterStore holds a count for each
 * prop index 0–4, in the same order as propViewIds and rewardStringIds.
 */
package com.evmemex.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.game.data.ContentPay;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.PayReporter;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.EmuView;
import com.evmemex.game.input.InputView;
import com.evmemex.game.input.PadInputListener;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;

import java.io.File;

/**
 * 游戏运行界面 Activity
 * 
 */
public class EmuSingleActivity extends EmuActivity implements PadInputListener {
	/**
	 * 各种道具的数量
	 */
	static final int[] propCounts = {9, 9, 9, 9, 9};
	/**
	 * 各种道具的视图
	 */
	private static final int[] propViewIds = {R.id.id_emu_prop0, R.id.id_emu_prop1, R.id.id_emu_prop2, R.id.id_emu_prop3, R.id.id_emu_prop4};
	/**
	 * Entry i formats the reward text for prop i, in propViewIds order.
	 */
	private static final int[] rewardStringIds = {R.string.str_reward_0, R.string.str_reward_1, R.string.str_reward_2, R.string.str_reward_3, R.string.str_reward_4};

	/**
	*	复活弹出窗口
	*/
	PopupWindow relivePopup = null;
	/**
	 * 暂停弹出窗口
	 */
	PopupWindow pausePopup = null;
	/**
	 * 动作弹出窗口
	 */
	PopupWindow actionPopup = null;
	
	private PopupWindow giftPopup = null;
	
	TextView reliveText;
	private TextView giftText;
	
	/**
	 * Kept so that onResume does not restart emulation while a popup has paused it.
	 */
	private boolean gamePaused = false;

	/**
	 * 模拟运行窗口
	 */
	private EmuView emuView = null;

	private Handler gameHandler = new EmuSingleHandler(this);
	
	private Handler payHandler = new EmuSinglePayHandler(this);
	private Button loadButton;
	
	/**
	 * Shows the count for prop index property, or ∞ when its ARRAY_SPEND_PROP entry is non-zero.
	 * Counts below 10 get a trailing space, so 9 shows as "9 " and 12 as "12".
	 */
	void refreshPropText(int property){
		TextView view = (TextView)findViewById(propViewIds[property]);
		
		String text;
		if (PayReporter.queryValues("ARRAY_SPEND_PROP")[property] == 0){
			int count = CounterStore.getInstance().getCounter(property);
			text = Integer.toString(count);
			if (count < 10){
				text = text + " ";
			}
		}else{
			text = "∞";
		}
		view.setText(text);
	}

	void showRelivePopup(){
		pauseGame();
		// The paid text appears under the same test that onReliveClicked uses to decide whether to
		// request payment.
		if (CounterStore.getInstance().isEnabled() && PayReporter.queryFlag("BOOL_PAY_RELIVE")){
			reliveText.setText(R.string.str_relive_do);
		}else{
			reliveText.setText(R.string.str_relive_free);
		}
		relivePopup.showAtLocation((View) findViewById(R.id.id_emu_single), Gravity.CENTER, 0, 0);
	}
	
	// 道具不是免费时扣减其数量
	void spendProp(int property){
		// This is the same ARRAY_SPEND_PROP test that refreshPropText uses, so a prop shown as ∞
		// is never decremented.
		if (PayReporter.queryValues("ARRAY_SPEND_PROP")[property] == 0){
			PayReporter.reportStatus("PROP_" + property, 2);
			CounterStore.getInstance().consumeCounter(property);
			refreshPropText(property);
		}else{
			PayReporter.reportStatus("PROP_" + property, 3);
		}
	}

	final void pauseGame(){
		gamePaused = true;
		EmuThread.getInstance().setState(2);
	}
	
	/**
	 * actionPopup exists only if CounterStore was disabled at onCreate; otherwise nothing happens
	 * and the game keeps running.
	 */
	void showActionPopup(){
		if (actionPopup != null){
			pauseGame();
			actionPopup.showAtLocation((View) findViewById(R.id.id_emu_single), Gravity.CENTER, 0, 0);
		}
	}
	
	void reliveWithProps(){
		resumeGame();
		relivePopup.dismiss();
		EmuThread.getInstance().sendCommand(2);
		
		// Example: {0, 3, 0, 0, 0} adds 3 to prop 1 and refreshes only that label; only the first
		// propCounts.length entries are read.
		int[] counts = PayReporter.queryValues("ARRAY_RELIVE_PROP");
		for (int i = 0; i < propCounts.length; i++){
			if (counts[i] > 0){
				CounterStore.getInstance().addCounter(counts[i], i);
				refreshPropText(i);
			}
		}
	}
	
	final void resumeGame(){
		gamePaused = false;
		EmuThread.getInstance().setState(1);
	}
	
	final void useActionProps(){
		resumeGame();
		actionPopup.dismiss();
		
		// resetCounters only sets the enable flag (slot 0): held props keep their counts, and the
		// ARRAY_ACTION_PROP amounts are added to them.
		CounterStore.getInstance().resetCounters();
		
		int[] counts = PayReporter.queryValues("ARRAY_ACTION_PROP");
		for (int i = 0; i < propCounts.length; i++){
			if (counts[i] > 0){
				CounterStore.getInstance().addCounter(counts[i], i);
				refreshPropText(i);
			}
		}
	}
	
	void setPropsClickable(boolean clickable){
		for (int i = 0; i < propViewIds.length; i++){
			findViewById(propViewIds[i]).setClickable(clickable);
		}
	}
	
	/**
	 * Every shown popup is dismissed before finishing, since a PopupWindow left over a finishing
	 * activity leaks its window. actionPopup may be null. unInit runs after finish(), which only
	 * schedules destruction.
	 */
	private void exitGame(){
		if (actionPopup != null){
			actionPopup.dismiss();
		}
		relivePopup.dismiss();
		pausePopup.dismiss();
		giftPopup.dismiss();
		EmuThread.getInstance().sendCommand(1);
		finish();
		emuView.unInit();
	}
	
	public void onActionClicked(View v){
		// Without BOOL_PAY_ACTION the action props are granted at once; otherwise payment item 1
		// is requested and handed payHandler.
		if (!PayReporter.queryFlag("BOOL_PAY_ACTION")){
			useActionProps();
			PayReporter.reportStatus("OP_ACTION", 3);
		}else{
			ContentPay.pay(this, 1, payHandler);
		}
	}
	
	public void onContinueClicked(View v){
		resumeGame();
		pausePopup.dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_emu_single);
		
		emuView = (EmuView)findViewById(R.id.id_emu_emuview);

		InputView inputView = (InputView)findViewById(R.id.id_emu_input);
		bindInputView(inputView);
 	
  	  	EmuThread.getInstance().setHandler(gameHandler);
  	  	
		for (int i = 0; i < propViewIds.length; i++){
			refreshPropText(i);
		}

  	  	View view = View.inflate(this, R.layout.layout_pop_pause, null);
  	  	pausePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
  	  	pausePopup.setAnimationStyle(R.style.PopupAnimation);

  	  	// The load button belongs to the pause layout, and onKeyDown shows or hides it each time
  	  	// before pausing.
  	  	loadButton = (Button)view.findViewById(R.id.id_load_button);

  	  	view = View.inflate(this, R.layout.layout_pop_relive, null);
  	  	relivePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
  	  	relivePopup.setAnimationStyle(R.style.PopupAnimation);
  	  	
  	  	reliveText = (TextView)view.findViewById(R.id.id_relive_button);
  	  	String note = PayReporter.queryText("STR_RELIVE_NOTE");
  	  	if (note != null){
  	  		TextView reliveView = (TextView)view.findViewById(R.id.id_relive_text);
  	  		reliveView.setText(note);
  	  	}
  	  	
  	  	view = View.inflate(this, R.layout.layout_pop_gift, null);
  	  	giftPopup= new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
  	  	giftPopup.setAnimationStyle(R.style.PopupAnimation);
  	  	
  	  	giftText = (TextView)view.findViewById(R.id.id_gift_text);

		// The action popup is built only when CounterStore is disabled, which is why
		// showActionPopup and exitGame check it for null.
		if (CounterStore.getInstance().isEnabled() == false){
	  	  	view = View.inflate(this, R.layout.layout_pop_action, null);
	  	  	actionPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	  	  	actionPopup.setAnimationStyle(R.style.PopupAnimation);

	  	  	TextView actionText = (TextView)view.findViewById(R.id.id_action_button);
	  	  	if (PayReporter.queryFlag("BOOL_PAY_ACTION")){
	  	  		actionText.setText(R.string.str_action_do);
	  	  	}else{
	  	  		actionText.setText(R.string.str_action_free);  	  		
	  	  	}
	  	  	
	  	  	note = PayReporter.queryText("STR_ACTION_NOTE");
	  	  	if (note != null){
	  			TextView actionView = (TextView)view.findViewById(R.id.id_action_text);
	  			actionView.setText(note);
	  		}
		}

		// A zero INT_ACTION_SECOND falls back to 300, so EmuThread never gets a zero action time
		// from here.
		int second = PayReporter.queryCount("INT_ACTION_SECOND");
		if (second == 0){
			second = 300;
		}
		EmuThread.getInstance().setActionSecond(second);
		EmuThread.getInstance().setGodSecond(PayReporter.queryCount("INT_GOD_TIME"));
		EmuThread.getInstance().setBloodBack(
				PayReporter.queryCount("INT_BLOOD_BACK_COUNT"),
				PayReporter.queryCount("INT_BLOOD_ADD_BEGIN"),
				PayReporter.queryCount("INT_BLOOD_ADD_PER"));
	}
	
	public void onExitClicked(View v){
		int gate = EmuThread.getInstance().getGateCount();
		if (gate > 0){
			PayReporter.report("OP_REWARD", "REWARD_" + gate);
		}
		
		// The key is built from the gate count, so gate 3 reads ARRAY_REWARD3, and gate 0 still
		// reads ARRAY_REWARD0.
		int[] array = PayReporter.queryValues("ARRAY_REWARD" + gate);
		boolean hasRewards = false;
		String text = String.format(getString(R.string.str_reward_title), gate);
		// Example: {2, 0, 1, 0, 0} gives prop 0 two and prop 2 one, and the text is the title
		// followed by both reward strings joined by "、".
		for (int i = 0; i < propCounts.length; i++){
			if (array[i] > 0){
				if (hasRewards){
					text = text + "、";
				}
				CounterStore.getInstance().addCounter(array[i], i);
				text = text + String.format(getString(rewardStringIds[i]), array[i]);
				hasRewards = true;
			}
		}
		// With rewards, exiting waits for the gift popup's button (onReceiveGiftClicked); without
		// rewards, exitGame runs at once.
		if (hasRewards){
			giftText.setText(text);
			giftPopup.showAtLocation((View) findViewById(R.id.id_emu_single), Gravity.CENTER, 0, 0);
		}
		
		if (!hasRewards){
			exitGame();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The save file sits beside the ROM with .zip replaced by .sav, so game.zip looks for
			// game.sav, and Load is offered only when that file exists.
			String name = GameConfig.romFileName.replace(".zip", ".sav");
			File file = new File(GameConfig.romDirectory, name);
			if (file.exists()){
				loadButton.setVisibility(View.VISIBLE);
			}else{
				loadButton.setVisibility(View.GONE);
			}

			pauseGame();
			pausePopup.showAtLocation((View) findViewById(R.id.id_emu_single), Gravity.CENTER, 0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	public void onLoadClicked(View v){
		// Loading is free when CounterStore is disabled or BOOL_PAY_LOAD is false; otherwise
		// payment item 2 is requested.
		if (!CounterStore.getInstance().isEnabled() || PayReporter.queryFlag("BOOL_PAY_LOAD") == false){
			resumeGame();
			pausePopup.dismiss();
			PayReporter.reportStatus("OP_LOAD", 3);
			EmuThread.getInstance().sendCommand(5);
		}else{
			ContentPay.pay(this, 2, payHandler);
		}
	}
	
	@Override
	public void onPause() {  
		super.onPause();
		EmuThread.getInstance().setState(2);
		PayStore.getInstance().shutdownStore(this);
	}
	
	public void onPropClicked(View v){
		int i;
		// Finds the index of the tapped view by comparing it with each prop view in turn.
		for (i = 0; i < propViewIds.length; i++){
			if (v.equals(findViewById(propViewIds[i]))){
				break;
			}
		}
		
		boolean need;
		// Payment is needed only for a counted prop, one whose ARRAY_SPEND_PROP entry is 0, when
		// its count is 0. Example: prop 2 with count 0 requests payment item 8; with a count it
		// sends command 12 and disables all prop taps.
		if (CounterStore.getInstance().getCounter(i) == 0 && PayReporter.queryValues("ARRAY_SPEND_PROP")[i] == 0){
			need = true;
		}else{
			need = false;
		}
		
		if (need){
			pauseGame();
			ContentPay.pay(this, i + 6, payHandler);
		}else{
			setPropsClickable(false);
			EmuThread.getInstance().sendCommand(i + 10);
		}
	}
	
	public void onReceiveGiftClicked(View v){
		exitGame();
	}
		
	public void onReliveClicked(View v){
		if (CounterStore.getInstance().isEnabled() && PayReporter.queryFlag("BOOL_PAY_RELIVE")){
			ContentPay.pay(this, 0, payHandler);
		}else{
			resumeGame();
			relivePopup.dismiss();
			EmuThread.getInstance().sendCommand(2);
			PayReporter.reportStatus("OP_RELIVE", 3);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// onPause always sets state 2, so this restarts emulation only when no popup paused it.
		if (!gamePaused){
			EmuThread.getInstance().setState(1);
		}
		PayStore.getInstance().initStore(this);
	}
	
	public void onSaveClicked(View v){
		resumeGame();
		pausePopup.dismiss();
		PayReporter.reportStatus("OP_SAVE", 2);
		EmuThread.getInstance().sendCommand(4);
	}
		
	public void onSetClicked(View view){
		resumeGame();
		pausePopup.dismiss();
		startActivity(new Intent(this, SetActivity.class));
	}
}
