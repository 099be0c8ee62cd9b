package com.taldelor.crash;

import android.view.View;

final class ConfirmClickListener
  implements View.OnClickListener
{
  private CrashReportDialog owner;

  ConfirmClickListener(CrashReportDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // close is also the last step of the other two listeners of this dialog.
    this.owner.sendReport();
    this.owner.close();
  }
}
