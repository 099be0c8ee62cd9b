/*
 * Converts dp to pixels with the display density, rounding by adding 0.5 before truncation: 3 dp
 * at density 1.5 gives 4.5 + 0.5 = 5 px. dipToPx gives the same result.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.content.Context;

public final class DisplayUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}
}
