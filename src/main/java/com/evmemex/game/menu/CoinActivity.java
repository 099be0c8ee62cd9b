/*
 * Shows the coin shop. Two native calls supply the list's coin amounts and prices, which are
 * stored before the CoinListAdapter is built and attached, and a text field shows the current
 * balance. updateCoinText is not private, so other code in this package can refresh the balance.
 * The native methods depend on the library loaded in MenuActivity.onCreate.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmemex.game.GameContext;
import com.pk51.igs.kovsh.R;

public class CoinActivity extends Activity {
	// 金币列表
	private ListView coinList;
	private RelativeLayout frameLayout = null;
	/**
	 * Both arrays are filled in onCreate before the adapter is created.
	 */
	int coinNums[];
	int coinPrices[];
	
	Handler handler = new CoinHandler(this);

	// 刷新金币显示
	final void updateCoinText() {
		TextView text = (TextView) findViewById(R.id.CoinNum);
		// The CoinNum view may be absent from the layout, in which case nothing is updated.
		if (text != null) {
			text.setText((String) getResources().getText(R.string.coin_num)
					+ GameContext.CoinWallet.getCoins());
		}
	}
	
	private native int[] getListCoinNum();
	private native int[] getListCoinPrice();

	public void onBackButtonClicked(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin);
		frameLayout = (RelativeLayout) this.findViewById(R.id.CoinFrame);

		// 读取列表的金币数和价格
		coinNums = getListCoinNum();
		coinPrices = getListCoinPrice();

		coinList = (ListView) findViewById(R.id.coin_list);
		// 适配数据
		CoinListAdapter adapter = new CoinListAdapter(CoinActivity.this,
				CoinActivity.this);
		// 添加并且显示
		coinList.setAdapter(adapter);
		
		updateCoinText();
	}

	@Override
	public void onDestroy() {
		if (frameLayout != null) {
			// Clearing the background resource lets the frame drop its background drawable before
			// the activity is destroyed.
			frameLayout.setBackgroundResource(0);
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
