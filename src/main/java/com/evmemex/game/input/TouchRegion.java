/*
 * Holds one on-screen control area, read from an int array of type, button, x, y, width and
 * height, and maps it to screen pixels. Scaled bounds are cached until setScale changes the scale
 * or offset, while raw bounds keep the unscaled rectangle.
 */
package com.evmemex.game.input;

import android.graphics.Rect;

public final class TouchRegion {

   // 表示这个区域的类型
   public final static int BUTTON = 3;
   public final static int ANALOG = 2;

   // Bounds for this region
   private float scaleX = 1.0f, scaleY = 1.0f;
   private int offsetX = 0, offsetY = 0;
   private int paddingLeft = 0, paddingTop = 0;
   private int marginLeft = 0, marginTop = 0;
   private Rect scaledBounds = null;
   private Rect rawBounds = null;

   private int type;

   // 类型为PAD时表示方向，其它表示按钮
   private int button;

   private int left, top, right, bottom;

   /**
    * For ANALOG regions the passed array is modified in place, so the caller sees the adjusted x
    * and width.
    */
   public TouchRegion(int[] buttons) {
      this.type = buttons[0];
      this.button = buttons[1];
      // 如果是可跟随区域
      if (type == ANALOG) {
         // ANALOG regions with button 4 or 5 are narrowed by 18 percent. For 5 the left edge also
         // moves right by that amount, so x 200 with width 100 becomes x 218 with width 82,
         // keeping the right edge at 300.
         if (button == 4) {
            buttons[4] = (int) (buttons[4] - (buttons[4] * 0.18f));
         }

         if (button == 5) {
            buttons[2] = (int) (buttons[2] + (buttons[4] * 0.18f));
            buttons[4] = (int) (buttons[4] - (buttons[4] * 0.18f));
         }
      }
      left = buttons[2];
      top = buttons[3];
      right = left + buttons[4];
      bottom = top + buttons[5];
   }

   public final Rect getBounds() {
      if (scaledBounds == null) {
         scaledBounds = new Rect((int) (left * scaleX) + offsetX + marginLeft + paddingLeft, (int) (top * scaleY) + offsetY + marginTop + paddingTop,
               (int) (right * scaleX) + offsetX + marginLeft + paddingLeft, (int) (bottom * scaleY) + offsetY + marginTop + paddingTop);
      }
      return scaledBounds;
   }

   public final void setScale(float x, float y, int xPad, int yPad) {
      this.scaleX = x;
      this.scaleY = y;
      this.offsetX = xPad;
      this.offsetY = yPad;
      scaledBounds = null;
   }

   protected final Rect getRawBounds() {
      if (rawBounds == null) {
         rawBounds = new Rect(left, top, right, bottom);
      }
      return rawBounds;
   }

   public final int getType() {
      return type;
   }

   public final int getButton() {
      return button;
   }
}
