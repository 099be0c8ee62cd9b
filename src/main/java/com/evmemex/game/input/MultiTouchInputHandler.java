/*
 * Turns every touch event into a button bitmask for pad 0 and sends it to the emulator thread.
 * Each finger id up to 19 keeps its own mask of the buttons it covers, and the arrays are static,
 * so all instances share them. For each event the masks are snapshotted, every live finger is
 * hit-tested against the inherited touch regions, and changed bits are merged into padState[0].
 * Fingers that have vanished then have their bits released.
 */
package com.evmemex.game.input;

import android.app.Activity;
import android.view.MotionEvent;

import com.evmemex.game.emulator.EmuThread;

public final class MultiTouchInputHandler extends BaseInputHandler {
   // Track multiple fingers touching the screen
   protected static int[] pointerMasks = new int[20];
   protected static int[] previousMasks = new int[20];
   protected static boolean[] pointerDown = new boolean[20];

   // Track finger IDs
   protected int[] pointerIds = new int[20];

   protected TouchRegion[] regions = new TouchRegion[20];

   public MultiTouchInputHandler(Activity act) {
      super(act);
   }

   @Override
   protected final boolean onTouchEvent(MotionEvent event) {
      int actionIndex;
      int action = event.getAction();
      int maskedAction = action & MotionEvent.ACTION_MASK;

      try {
         actionIndex = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
      } catch (Error e) {
         actionIndex = (action & 8) >> 8;
      }

      // Every finger starts the event as up, and only fingers still present below are marked down,
      // which is how lifted fingers are found afterwards.
      for (int i = 0; i < pointerDown.length; i++) {
         pointerDown[i] = false;
         previousMasks[i] = pointerMasks[i];
      }

      for (int i = 0; i < event.getPointerCount(); i++) {
         int pointerId = event.getPointerId(i);
         int x = (int) event.getX(i);
         int y = (int) event.getY(i);

         // ACTION_UP and ACTION_CANCEL skip every pointer, so the release loop below frees all
         // held bits; ACTION_POINTER_UP skips only the lifting finger.
         if ((maskedAction == MotionEvent.ACTION_UP) // Up covers last finger only up
               || (maskedAction == MotionEvent.ACTION_POINTER_UP && pointerId == actionIndex) || (maskedAction == MotionEvent.ACTION_CANCEL)) {
            // Not currently touching screen
            continue;
         }

         if (pointerId >= pointerDown.length) {
            continue;
         }

         pointerDown[pointerId] = true;
         if (maskedAction == MotionEvent.ACTION_MOVE) {
            pointerMasks[pointerId] = 0; // a moving finger holds only the buttons it is on now
         }

         // Check all the regions for collisions and set the joy mask for
         // each pointer
         for (int j = 0; j < touchRegions.size(); j++) {
            TouchRegion region = (TouchRegion) touchRegions.get(j);

            // ANALOG regions pass this test but add no bits, because only BUTTON regions
            // contribute a mask below.
            if (region.getBounds().contains(x, y) && (region.getType() == TouchRegion.BUTTON || region.getType() == TouchRegion.ANALOG)) {
               switch (maskedAction) {
               case MotionEvent.ACTION_DOWN:
               case MotionEvent.ACTION_POINTER_DOWN:
               case MotionEvent.ACTION_MOVE:
                  if (region.getType() == TouchRegion.BUTTON) {
                     pointerMasks[pointerId] |= buttonMask(region.getButton());
                  }
                  break;
               }
            }
         }

         // When the finger's buttons changed, all of its old bits are dropped before its current
         // ones are OR-ed back in.
         if (previousMasks[pointerId] != pointerMasks[pointerId]) {
            padState[0] &= ~previousMasks[pointerId];
         }

         padState[0] |= pointerMasks[pointerId];
      }

      for (int i = 0; i < pointerDown.length; i++) {
         if (!pointerDown[i] && pointerMasks[i] != 0) {
            // We can't be sure we've removed all the buttons for this pointer if it
            // was on the analog
            // unless we make sure that no other pointers are still using the same
            // buttons

            boolean allClear = true;
            // Any overlap blocks clearing. If finger 0 held 0b011 and finger 1 still holds 0b010,
            // lifting finger 0 leaves both bits set in padState[0].
            for (int j = 0; j < pointerMasks.length && allClear; j++) {
               if (j != i) {
                  allClear = (pointerMasks[j] & pointerMasks[i]) == 0;
               }
            }

            if (allClear) {
               padState[0] &= ~pointerMasks[i];
            }

            pointerMasks[i] = 0;
            previousMasks[i] = 0;
         }
      }

      updatePad();
      EmuThread.getInstance().setPadData(0, padState[0]);
      return true;
   }
}
