/*
 * Saves the sound checkbox's current checked state to the shared game preferences each time the
 * box is clicked.
 */
package com.evmemex.game.set;

import android.view.View;

import com.evmemex.game.data.GamePrefs;

final class SetCheckListener implements View.OnClickListener {
  final SetSetFragment setFragment;

  SetCheckListener(SetSetFragment setFragment) {
    this.setFragment = setFragment;
  }

  @Override
  public final void onClick(View v) {
    GamePrefs.getInstance().setSoundFlag(setFragment.soundCheck.isChecked());
  }
}
