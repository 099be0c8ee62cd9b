/*
 * Finds its BaseInputHandler through the screen set as listener, rescales that handler's regions
 * whenever its own size changes, and paints from the handler's padState. It keeps no pad state of
 * its own: the handler invalidates it when the mask changes, and onDraw reads the regions and mask
 * it shares with the handler.
 */
package com.evmemex.game.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evmemex.game.activity.EmuActivity;

/**
 * The virtual pad over the game: it scales the touch handler's regions to its size and draws
 * them with their keys' words, a pressed button in another colour.
 */
public class InputView extends View {

   // The words of buttons 0..7: up, down, left, right, X, Y, A, B
   private static final String[] KEYS = {"↑", "↓", "←", "→", "X", "Y", "A", "B"};

   /**
    * Must be set before the first layout, or the regions stay unscaled until the size next
    * changes; until it is set onDraw paints nothing.
    */
   private PadInputListener listener = null;
   private Paint paint = new Paint();

   public InputView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Centre alignment lets onDraw pass the region's centre x as the text position.
      paint.setTextAlign(Paint.Align.CENTER);
   }

   public void setPadInputListener(PadInputListener l) {
      listener = l;
   }

   /**
    * Two screen classes named EmuActivity, in different packages, hand out their handler through
    * different getters; any other listener, or none, gives null, and then the view neither scales
    * nor draws.
    */
   private BaseInputHandler touchHandler() {
      if (listener instanceof com.evmemex.game.emulator.EmuActivity) {
         return ((com.evmemex.game.emulator.EmuActivity) listener).getInputHandler();
      }
      return listener instanceof EmuActivity ? ((EmuActivity) listener).getTouchListener() : null;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      BaseInputHandler handler = touchHandler();
      if (handler != null) {
         // Scale is view size over pad size: a 960x640 view gives 2.0 on both axes, while a
         // 1200x600 view gives 2.5 and 1.875 and stretches the pad.
         for (int i = 0; i < handler.touchRegions.size(); i++) {
            ((TouchRegion) handler.touchRegions.get(i)).setScale(w / (float) BaseInputHandler.PAD_WIDTH, h / (float) BaseInputHandler.PAD_HEIGHT, 0, 0);
         }
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      BaseInputHandler handler = touchHandler();
      if (handler == null) {
         return;
      }
      for (int i = 0; i < handler.touchRegions.size(); i++) {
         TouchRegion region = (TouchRegion) handler.touchRegions.get(i);
         // Pressed state comes from the same bit the handler sends the emulator, so the drawing
         // matches what the game receives.
         boolean pressed = (handler.padState[0] & handler.buttonMask(region.getButton())) != 0;
         Rect r = region.getBounds();
         // Both fills are translucent ARGB, so the game shows through the pad.
         paint.setColor(pressed ? 0xE0FFC107 : 0x90607890);
         canvas.drawRect(r, paint);
         paint.setColor(pressed ? 0xFF000000 : 0xFFFFFFFF);
         // Text is 60% of the region's shorter side, e.g. an 80x70 button at scale 1 gets 42 px
         // text.
         paint.setTextSize(Math.min(r.width(), r.height()) * 0.6f);
         // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline to
         // centre the glyphs: ascent -30 and descent 8 put it 11 px below centre. KEYS is indexed
         // by button, so buttons must stay 0 to 7.
         canvas.drawText(KEYS[region.getButton()], r.exactCenterX(), r.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
      }
   }
}
