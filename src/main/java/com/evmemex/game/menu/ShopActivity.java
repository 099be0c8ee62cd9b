/*
 * Shows 14 buyable products with their prices and sells them for coins held in
 * GameContext.CoinWallet. onCreate fills each price label and stores the product buttons in
 * product-id order, so a clicked button's position in productButtons is its product id. A
 * successful purchase spends the coins, records the unlock in GameContext.ProductUnlocks, hides
 * that button and shows a toast. If spendCoins reports failure, a popup offers a way to
 * CoinActivity. onResume re-reads the balance so coins gained on another screen show on return.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.game.GameContext;
import com.pk51.igs.kovsh.R;

import java.util.ArrayList;

public class ShopActivity extends Activity
{
	private PopupWindow buyPopup = null;
	private RelativeLayout frame = null;
	private TextView coinText = null;
	/**
	 * Filled by onCreate in product-id order, so indexOf on a clicked view gives back that
	 * product's id.
	 */
	private ArrayList productButtons = new ArrayList();

	/**
	 * Maps a product id 0..13 to its button; any other id leaves ret null.
	 */
	private ImageButton getProductButton(int index)
	{
		ImageButton ret = null;
		switch(index)
		{
		case 0:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct0);
			break;
		case 1:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct1);
			break;
		case 2:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct2);
			break;
		case 3:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct3);
			break;
		case 4:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct4);
			break;
		case 5:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct5);
			break;
		case 6:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct6);
			break;
		case 7:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct7);
			break;
		case 8:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct8);
			break;
		case 9:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct9);
			break;
		case 10:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct10);
			break;
		case 11:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct11);
			break;
		case 12:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct12);
			break;
		case 13:
			ret = (ImageButton)findViewById(R.id.ShopButtonProduct13);
			break;
		}

		return ret;
	}

	/**
	 * The label is looked up again on each call and shows the coin_num text followed by the
	 * balance, such as that text then 35.
	 */
	private void refreshCoinText()
	{
		coinText = (TextView)findViewById(R.id.ShopCoinNum);

		if(coinText != null)
		{
			String str = (String)getResources().getText(R.string.coin_num);
			coinText.setText(str + GameContext.CoinWallet.getCoins());
		}
	}

	/**
	 * Any id outside that range falls through and yields a price of 0.
	 */
	private static int getProductPrice(int id)
	{
		int ret = 0;

		// every product id from 0 to 22 costs the same
		switch(id)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			ret = 10;
			break;
		}

		return ret;
	}

	/**
	 * An unlocked product's label shows the opened text and its button is hidden so it cannot be
	 * bought again. A locked one shows the price text, the price and the unit text, such as the
	 * price string, then 10, then the unit string.
	 */
	private void updatePriceView(int id)
	{
		TextView priceText = null;
		switch(id)
		{
		case 0:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct0);
			break;
		case 1:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct1);
			break;
		case 2:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct2);
			break;
		case 3:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct3);
			break;
		case 4:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct4);
			break;
		case 5:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct5);
			break;
		case 6:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct6);
			break;
		case 7:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct7);
			break;
		case 8:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct8);
			break;
		case 9:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct9);
			break;
		case 10:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct10);
			break;
		case 11:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct11);
			break;
		case 12:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct12);
			break;
		case 13:
			priceText = (TextView)findViewById(R.id.ShopTextPriceProduct13);
			break;
		}

		// The unlock check runs even when no label was found, so the button is still hidden for an
		// unlocked product.
		if(GameContext.ProductUnlocks.isUnlocked(id))
		{
			if(priceText != null)
			{
				String str = (String)getResources().getText(R.string.opened);
				priceText.setText(str);
			}

			ImageButton button = getProductButton(id);
			if(button != null)
			{
				button.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(priceText != null)
			{
				int price = getProductPrice(id);
				String str1 = (String)getResources().getText(R.string.price);
				String str2 = (String)getResources().getText(R.string.unit);
				String s = str1 + price + str2;

				priceText.setText(s);
			}
		}
	}

	//****************************************************************************
	//**                   system callbacks
	//****************************************************************************
	public void onBackButtonClicked(View v)
	{
		this.finish();
	}

	public void onBuyProductButtonClicked(View v)
	{
		// Relies on the list order set in onCreate: the list position is the product id, which
		// picks both the price and the name.
		int index = this.productButtons.indexOf(v);
		int price = getProductPrice(index);

		String name = null;
		switch(index)
		{
		case 0:
			name = (String)getResources().getText(R.string.Product0);
			break;
		case 1:
			name = (String)getResources().getText(R.string.Product1);
			break;
		case 2:
			name = (String)getResources().getText(R.string.Product2);
			break;
		case 3:
			name = (String)getResources().getText(R.string.Product3);
			break;
		case 4:
			name = (String)getResources().getText(R.string.Product4);
			break;
		case 5:
			name = (String)getResources().getText(R.string.Product5);
			break;
		case 6:
			name = (String)getResources().getText(R.string.Product6);
			break;
		case 7:
			name = (String)getResources().getText(R.string.Product7);
			break;
		case 8:
			name = (String)getResources().getText(R.string.Product8);
			break;
		case 9:
			name = (String)getResources().getText(R.string.Product9);
			break;
		case 10:
			name = (String)getResources().getText(R.string.Product10);
			break;
		case 11:
			name = (String)getResources().getText(R.string.Product11);
			break;
		case 12:
			name = (String)getResources().getText(R.string.Product12);
			break;
		case 13:
			name = (String)getResources().getText(R.string.Product13);
			break;
		}

		// The coin label is refreshed first, then the unlock is recorded, and only then is
		// updatePriceView called, so it sees the product as unlocked and hides its button.
		if(GameContext.CoinWallet.spendCoins(price))
		{
			refreshCoinText();
			GameContext.ProductUnlocks.unlock(index);
			updatePriceView(index);

			Toast.makeText(this, name + "成功！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// When spendCoins reports failure, the popup is centered over the shop frame.
			buyPopup.showAtLocation((View) findViewById(R.id.ShopFrame), Gravity.CENTER, 0, 0);
		}
	}

	public void onCancelBuyClicked(View v)
	{
		this.buyPopup.dismiss();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);

		frame = (RelativeLayout)findViewById(R.id.ShopFrame);

		// Each price label is set before its button is stored, and the list gets one entry per id
		// 0..13.
		for(int i = 0; i < 14; i++)
		{
			updatePriceView(i);
			ImageButton button = getProductButton(i);
			this.productButtons.add(button);
		}

		View popView = View.inflate(this, R.layout.menu_buy_popup, null);
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		this.buyPopup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because a PopupWindow without one does not close on an
		// outside touch on older platform versions.
		this.buyPopup.setBackgroundDrawable(new BitmapDrawable());
		this.buyPopup.setAnimationStyle(R.style.PopupAnimation);
	}

	public void onDestroy()
	{
		// Clearing the frame background drops its drawable when the screen closes.
		if(frame != null)
			frame.setBackgroundResource(0);

		super.onDestroy();
	}

	/**
	 * The popup is dismissed first so it is not still showing when the user comes back from
	 * CoinActivity.
	 */
	public void onGotoShopClicked(View v)
	{
		this.buyPopup.dismiss();
		Intent intent = new Intent(this, CoinActivity.class);
		startActivity(intent);
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();

		// Coins bought in CoinActivity show here once this screen is resumed.
		refreshCoinText();
	}
}
