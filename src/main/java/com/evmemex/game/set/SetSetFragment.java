/*
 * Settings tab whose three checkboxes mirror the sound, vibration and skip-CG flags of GamePrefs,
 * each with its own click listener. It hides the notice button when PayReporter has no STR_NOTE
 * text, and otherwise hands that text to SetActivity.instance. It also hides the gamepad button
 * when BOOL_GAMEPAD_INVISIBLE is set.
 */
package com.evmemex.game.set;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evmemex.game.activity.SetActivity;
import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.data.PayReporter;
import com.pk51.igs.kovsh.R;

/**
 * 设置标签
 * @see android.support.v4.app.Fragment
 */
public class SetSetFragment extends Fragment {
	CheckBox soundCheck, vibrateCheck, skipCgCheck;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.layout_set_set, container, false);
		//音效、震动、CG
		soundCheck=(CheckBox)view.findViewById(R.id.id_check_sound);
		vibrateCheck=(CheckBox)view.findViewById(R.id.id_check_vibrate);
		skipCgCheck=(CheckBox)view.findViewById(R.id.id_check_skipcg);
		
		//使用偏好设置
		soundCheck.setChecked(GamePrefs.getInstance().isSoundFlag());
		vibrateCheck.setChecked(GamePrefs.getInstance().isVibrateFlag());
		skipCgCheck.setChecked(GamePrefs.getInstance().isSkipcgFlag());
		//设定监听器
		soundCheck.setOnClickListener(new SetCheckListener(this));
		vibrateCheck.setOnClickListener(new VibrateToggleListener(this));
		skipCgCheck.setOnClickListener(new SkipCgToggleListener(this));
		//通知内容
		String noticeString=PayReporter.queryText("STR_NOTE");
		// Only a null text hides the button; any other text builds the notice through
		// SetActivity.instance, which must already be set.
		if(noticeString==null){
			//若无内容则不显示按钮
			view.findViewById(R.id.id_button_notice).setVisibility(View.GONE);
		}else{
			SetActivity.instance.buildNotice(noticeString);
		}
		if(PayReporter.queryFlag("BOOL_GAMEPAD_INVISIBLE")){
			//不显示虚拟游戏按键
			view.findViewById(R.id.id_button_gamepad).setVisibility(View.GONE);
		}
		return view;
	}
}
