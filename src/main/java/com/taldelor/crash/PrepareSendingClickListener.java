package com.taldelor.crash;

import android.view.View;

final class PrepareSendingClickListener
  implements View.OnClickListener
{
  private CrashReportDialog owner;
  private CrashReporter reporter;

  PrepareSendingClickListener(CrashReportDialog dialog, CrashReporter reporter)
  {
    this.owner = dialog;
    this.reporter = reporter;
  }

  @Override
  public final void onClick(View view)
  {
	// Runs before close, the same closing step the other listeners use.
	CrashReporter.prepareSending();
    this.owner.close();
  }
}
