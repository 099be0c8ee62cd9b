/*
 * Turns each touch on the pad view into a bitmask of pressed buttons and sends it to EmuThread as
 * pad 0. onTouch records the view, onTouchEvent rebuilds the mask from the regions under the
 * finger, updatePad reacts to a change, and only then is the mask sent. InputView reads
 * touchRegions, padState and buttonMask directly, so it draws from the same state the emulator
 * receives.
 */
package com.evmemex.game.input;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.evmemex.game.emulator.EmuThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-touch handler of the virtual pad: the buttons under the finger make the pad bits in
 * padState[0], which go to the emulator.
 */
public class BaseInputHandler implements View.OnTouchListener {

   // The pad is laid out on a PAD_WIDTH x PAD_HEIGHT screen and scaled to the InputView
   static final int PAD_WIDTH = 480;
   static final int PAD_HEIGHT = 320;

   // {type, button, x, y, width, height}; buttons 0..7 are up, down, left, right, X, Y, A, B.
   // The direction bars overlap at the corners, so a corner gives a diagonal.
   private static final int[][] PAD = {
      {TouchRegion.BUTTON, 0, 10, 150, 150, 50},
      {TouchRegion.BUTTON, 1, 10, 260, 150, 50},
      {TouchRegion.BUTTON, 2, 10, 150, 50, 160},
      {TouchRegion.BUTTON, 3, 110, 150, 50, 160},
      {TouchRegion.BUTTON, 4, 300, 160, 80, 70},
      {TouchRegion.BUTTON, 5, 390, 160, 80, 70},
      {TouchRegion.BUTTON, 6, 300, 240, 80, 70},
      {TouchRegion.BUTTON, 7, 390, 240, 80, 70}
   };

   /**
    * The current mask in padState[0], rebuilt from zero on every event and read by InputView to
    * colour pressed buttons.
    */
   protected int[] padState = new int[1];
   /**
    * Raw list of TouchRegion, one per PAD row in the same order; InputView calls setScale on each
    * when its size changes.
    */
   protected List touchRegions = new ArrayList();

   private Activity activity;
   private View view;
   private boolean vibrateEnabled = false;
   /**
    * Mask as of the last redraw; updatePad compares against it to find changes and new presses.
    */
   private int lastPad = 0;

   public BaseInputHandler(Activity act) {
      activity = act;
      for (int i = 0; i < PAD.length; i++) {
         // Each region gets its own copy of its row, so nothing done to a region reaches the
         // shared PAD table.
         touchRegions.add(new TouchRegion(PAD[i].clone()));
      }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Stored for updatePad's invalidate, so a subclass calling onTouchEvent directly needs
      // onTouch to have run at least once.
      view = v;
      return onTouchEvent(event);
   }

   protected boolean onTouchEvent(MotionEvent event) {
      // Masking drops the pointer-index bits of multi-touch actions and leaves the bare action
      // code.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      // Starting from zero means sliding off a button releases it, and a lift or cancel leaves
      // every button released.
      padState[0] = 0;

      if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
         for (int j = 0; j < touchRegions.size(); j++) {
            TouchRegion region = (TouchRegion) touchRegions.get(j);
            // Only the first pointer is tested, its coordinates truncated to int, and every region
            // containing it adds its bit: in pad units (30, 170) lies in both the up bar (x 10 to
            // 160, y 150 to 200) and the left bar (x 10 to 60, y 150 to 310).
            if (region.getType() == TouchRegion.BUTTON && region.getBounds().contains((int) event.getX(), (int) event.getY())) {
               padState[0] |= buttonMask(region.getButton());
            }
         }
      }

      updatePad();
      // Sent on every event, changed or not, so EmuThread always holds the latest mask.
      EmuThread.getInstance().setPadData(0, padState[0]);
      return true;
   }

   protected int buttonMask(int button) {
      // Indexes KEY_DEFINES by button number, so PAD's button column must stay within that table;
      // a subclass may override this to remap keys.
      return EmuThread.KEY_DEFINES[button];
   }

   /**
    * A newly pressed button vibrates when vibration is on, and the pad is drawn again.
    */
   protected void updatePad() {
      if (padState[0] != lastPad) {
         // padState & ~lastPad keeps only bits set now but not before: from 0101 to 0100 nothing
         // new appears, so a release never vibrates, while 0100 to 0110 does.
         if (vibrateEnabled && (padState[0] & ~lastPad) != 0) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
         }
         lastPad = padState[0];
         // Redrawing only on a change spares InputView a repaint on every move.
         view.invalidate();
      }
   }

   public void setVibrateEnabled(boolean enabled) {
      // Read on each changed mask, so a new setting applies from the next press.
      vibrateEnabled = enabled;
   }
}
