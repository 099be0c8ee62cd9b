/*
 * Writes the vibrate checkbox to GamePrefs on each click, reading it from the fragment's
 * vibrateCheck field rather than from the view passed in, so that field must be set before clicks
 * arrive.
 */
package com.evmemex.game.set;

import android.view.View;

import com.evmemex.game.data.GamePrefs;

final class VibrateToggleListener implements View.OnClickListener {

    final SetSetFragment fragment;

    /**
     * Holds the fragment so its checkbox can be read when the click arrives.
     */
    VibrateToggleListener(final SetSetFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A checkable button toggles before click listeners run, so isChecked() is already the new
     * state. It writes the vibrate flag.
     */
    @Override
    public final void onClick(View v) {
        GamePrefs.getInstance().setVibrateFlag(this.fragment.vibrateCheck.isChecked());
    }
}
