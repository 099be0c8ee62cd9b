/*
 * Closes the saved-account dialog when clicked, by dismissing the dialog that the open listener
 * stored on the activity; the activity is reached through that listener.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

final class HistoryDialogCloseListener implements View.OnClickListener
{
    final HistoryDialogOpenListener outer;
    
    HistoryDialogCloseListener(final HistoryDialogOpenListener outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final void onClick(final View view) {
        this.outer.activity.accountDialog.dismiss();
    }
}
