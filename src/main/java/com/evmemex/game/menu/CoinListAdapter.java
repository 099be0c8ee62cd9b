/*
 * Backs the coin list with CoinActivity's parallel coinNums and coinPrices arrays; getCount uses
 * coinNums alone, so coinPrices must be at least as long. Each row's click starts a payment, and
 * its result comes back on activity.handler tagged with that row.
 */
package com.evmemex.game.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;

/**
 * One row per coin pack of the coin screen: a button with the pack's coins and price that buys
 * it through the program's billing (GameConfig.pay); the result goes to the screen's handler,
 * with the pack's position as what.
 */
final class CoinListAdapter extends BaseAdapter
{
	private Context context;
	private CoinActivity activity;

	CoinListAdapter(Context context, CoinActivity activity)
	{
		this.context = context;
		this.activity = activity;
	}

	public int getCount()
	{
		return activity.coinNums.length;
	}

	public Object getItem(int position)
	{
		return activity.coinNums[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new Button on every call, so a row never carries state from a recycled view.
		Button button = new Button(context);
		final String name = context.getString(R.string.coin_pack, activity.coinNums[position]);
		button.setText(name + "  " + context.getString(R.string.coin_price, activity.coinPrices[position]));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The price is multiplied by 100 for the amount, e.g. price 6 becomes 600;
				// position travels with the request so the handler can find the pack's coin count.
				GameConfig.pay.pay(activity, new String[3], name, activity.coinPrices[position] * 100, activity.handler, position);
			}
		});
		return button;
	}
}
