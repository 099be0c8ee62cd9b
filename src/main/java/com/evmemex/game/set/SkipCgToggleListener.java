/*
 * Saves the settings screen's skip-cg checkbox to GamePrefs on every click, reading the box
 * through the fragment's skipCgCheck field rather than the clicked view, so that field must be set
 * before any click arrives.
 */
package com.evmemex.game.set;

import android.view.View;

import com.evmemex.game.data.GamePrefs;

final class SkipCgToggleListener implements View.OnClickListener {

    final SetSetFragment fragment;

    /**
     * Holds the fragment so its checkbox can be read when the click arrives.
     */
    SkipCgToggleListener(final SetSetFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs after the checkbox toggles, so the new state is what gets saved as the skip-cg flag.
     */
    @Override
    public final void onClick(View v) {
        GamePrefs.getInstance().setSkipcgFlag(this.fragment.skipCgCheck.isChecked());
    }
}
