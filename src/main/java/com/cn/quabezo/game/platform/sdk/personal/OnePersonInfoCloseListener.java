/*
 * Close button of OnePersonInfoActivity; clicking it finishes that activity and does nothing else.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class OnePersonInfoCloseListener implements View.OnClickListener {
	
	final OnePersonInfoActivity activity;
	
	OnePersonInfoCloseListener(final OnePersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}

}
