/*
 * Lets the player choose which unlocked products to use, at most 8 of the 14 at once.
 * selectedFlags holds the choice, checkBoxStates marks each check box 1 when its product is
 * unlocked or 0 when locked, and selectedCount tracks how many are chosen. The choice is kept as a
 * bitmask through GameContext.ProductStorage and sent to EmuThread one product at a time. The
 * static fromGame flag decides whether confirming returns to the game or starts EmuActivity, and
 * whether the back button also applies the choice.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.game.GameContext;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.emulator.EmuThread;
import com.pk51.igs.kovsh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipActivity extends Activity
{
	/**
	 * Set outside this class; 1 means this screen was opened from a running game.
	 */
	public static int fromGame = 0;
	private RelativeLayout frame = null;
	/**
	 * Keyed by check box; 1 lets a click toggle the selection, 0 makes it open the buy popup
	 * instead.
	 */
	private Map checkBoxStates = new HashMap();
	private boolean[] selectedFlags = new boolean[14];
	private ArrayList checkBoxes = new ArrayList();
	private TextView buyInfoText = null;
	private PopupWindow buyPopup = null;
	/**
	 * Number of true entries in selectedFlags, kept at 8 or fewer by onCheckBoxClick.
	 */
	private int selectedCount = 0;
	
    private void saveProducts()
    {
    	GameContext.ProductStorage.saveSelection(selectionMask());
    }

    private int selectionMask()
    {
    	// Bit i is set when product i is selected; products 0 and 3 give 1 + 8 = 9.
    	int checkFlag = 0;
        for(int i = 0; i < this.selectedFlags.length; i++)
        {
        	if(this.selectedFlags[i])
        		checkFlag += (1 << i);
        }
        return checkFlag;
    }
	
	/**
	 * Rebuilds the selection from the given bitmask. A locked product stays unselected even if its
	 * bit is set.
	 */
	private void refreshCheckBoxes(int checkedFlags)
	{
		boolean[] unlockFlags = new boolean[selectedFlags.length];
		int[] checkFlags = new int[selectedFlags.length];
		
		for(int i = 0; i < selectedFlags.length; i++)
		{
			unlockFlags[i] = GameContext.ProductUnlocks.isUnlocked(i);
		}
		
		// The count is reset and rebuilt from the mask so it always matches selectedFlags.
		selectedCount = 0;
		for(int i = 0; i < checkBoxes.size(); i++)
		{
			// For mask 9 and i = 3, (9 >> 3) & 1 gives 1, so product 3 is checked if unlocked.
			checkFlags[i] = ((checkedFlags >> i) & 1);
			
			if(!unlockFlags[i])
			{
				checkBoxStates.put(checkBoxes.get(i), 0);
				selectedFlags[i] = false;
				((CheckBox)checkBoxes.get(i)).setTextColor(getResources().getColor(R.color.GRAY));
			}
			else
			{
				if(checkFlags[i] == 0)
				{
					checkBoxStates.put(checkBoxes.get(i), 1);
					selectedFlags[i] = false;
					((CheckBox)checkBoxes.get(i)).setChecked(false);
					((CheckBox)checkBoxes.get(i)).setTextColor(getResources().getColor(R.color.TEXT));
				}
				else
				{
					selectedCount++;
					
					checkBoxStates.put(checkBoxes.get(i), 1);
					selectedFlags[i] = true;
					((CheckBox)checkBoxes.get(i)).setChecked(true);
					((CheckBox)checkBoxes.get(i)).setTextColor(getResources().getColor(R.color.TEXT));
				}
			}
		}
	}
	
  //****************************************************************************
  //**                   system callbacks
  //****************************************************************************
	public void onBackButtonClicked(View v)
	{
		// Only when opened from a game does back save and apply the choice; otherwise it just
		// closes.
		if(fromGame == 1)
		{
			saveProducts();
			for(int i = 0; i < selectedFlags.length; i++)
			{
				// Every product gets 1 or 0, so deselected ones are switched off too.
				if(selectedFlags[i])
					EmuThread.getInstance().setProduct(i, 1);
				else
					EmuThread.getInstance().setProduct(i, 0);
			}
		}
		
		this.finish();
	}

	public void onCancelBuyClicked(View v)
	{
		this.buyPopup.dismiss();
	}

	public void onCheckBoxClick(View v)
	{
		// A state of 0 means the product is still locked.
		if((Integer)checkBoxStates.get(v) == 1)
		{
			this.selectedFlags[this.checkBoxes.indexOf(v)] = ((CheckBox)v).isChecked();
			((CheckBox)v).setTextColor(getResources().getColor(R.color.TEXT));

			if(this.selectedFlags[this.checkBoxes.indexOf(v)])
			{
				// A ninth check is undone and a toast shows the limit; the count does not change.
				if(selectedCount < 8)
				{
					selectedCount++;
				}
				else
				{
					((CheckBox)v).setChecked(false);
					this.selectedFlags[this.checkBoxes.indexOf(v)] = false;
					
					Toast.makeText(this, "同时使用的道具不能超过8个！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// Unchecking a selected box lowers the count.
				selectedCount--;
			}
		}
		else
		{
			((CheckBox)v).setChecked(false);
			// A locked box is forced unchecked and the popup text is set before showing it, since
			// the popup layout is shared.
			this.selectedFlags[this.checkBoxes.indexOf(v)] = false;
			this.buyInfoText.setText((String)getResources().getText(R.string.vip_buy_info));
			((CheckBox)v).setTextColor(getResources().getColor(R.color.GRAY));

			buyPopup.showAtLocation((View) findViewById(R.id.VipFrame), Gravity.CENTER, 0, 0);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip);

		frame = (RelativeLayout)findViewById(R.id.VipFrame);
		// The add order makes list position equal product id, matching the bit positions of the
		// mask and the indexes of selectedFlags.
		checkBoxes.add((CheckBox)findViewById(R.id.Product0));
		checkBoxes.add((CheckBox)findViewById(R.id.Product1));
		checkBoxes.add((CheckBox)findViewById(R.id.Product2));
		checkBoxes.add((CheckBox)findViewById(R.id.Product3));
		checkBoxes.add((CheckBox)findViewById(R.id.Product4));
		checkBoxes.add((CheckBox)findViewById(R.id.Product5));
		checkBoxes.add((CheckBox)findViewById(R.id.Product6));
		checkBoxes.add((CheckBox)findViewById(R.id.Product7));
		checkBoxes.add((CheckBox)findViewById(R.id.Product8));
		checkBoxes.add((CheckBox)findViewById(R.id.Product9));
		checkBoxes.add((CheckBox)findViewById(R.id.Product10));
		checkBoxes.add((CheckBox)findViewById(R.id.Product11));
		checkBoxes.add((CheckBox)findViewById(R.id.Product12));
		checkBoxes.add((CheckBox)findViewById(R.id.Product13));
		
		// The saved mask is applied, and any locked product in it is dropped.
		refreshCheckBoxes(GameContext.ProductStorage.loadSelection());

		// When opened from a game, the enter button shows the back_game text instead.
		if(fromGame == 1)
		{
			Button button = (Button)findViewById(R.id.VipEnterButton);
			String str = (String)getResources().getText(R.string.back_game);
			button.setText(str);
		}
		
		View popView = View.inflate(this, R.layout.menu_buy_popup, null);
		this.buyPopup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.buyPopup.setBackgroundDrawable(new BitmapDrawable());
		this.buyPopup.setAnimationStyle(R.style.PopupAnimation);

		// This popup text view is rewritten on each click of a locked box.
		buyInfoText = (TextView)popView.findViewById(R.id.ShopBuyPopText);
	}

	public void onDestroy()
	{
		if(frame != null)
			frame.setBackgroundResource(0);

		super.onDestroy();
	}

	public void onGotoShopClicked(View v)
	{
		this.buyPopup.dismiss();
		// After a purchase in ShopActivity, onResume here rebuilds the check boxes so the new
		// product becomes selectable.
		Intent intent = new Intent(this, ShopActivity.class);
		startActivity(intent);
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();

		// Products bought in the shop become selectable once this screen is shown again, and the
		// choices not saved yet stay.
		refreshCheckBoxes(selectionMask());
	}

	public void onVipEnterButtonClicked(View v)
	{
		// The choice is saved and sent to EmuThread before leaving. From a game the screen just
		// closes; otherwise EmuActivity starts and this screen finishes, so back does not return
		// here.
		saveProducts();
		for(int i = 0; i < selectedFlags.length; i++)
		{
			if(selectedFlags[i])
				EmuThread.getInstance().setProduct(i, 1);
			else
				EmuThread.getInstance().setProduct(i, 0);
		}
		
		if(fromGame == 1)
			this.finish();
		else
		{
			Intent intent = new Intent(this, EmuActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
}
