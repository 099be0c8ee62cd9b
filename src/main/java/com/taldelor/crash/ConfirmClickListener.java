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
    // access$1200 is also the last step of the other two listeners of this dialog.
    CrashReportDialog.access$1100(this.owner);
    CrashReportDialog.access$1200(this.owner);
  }
}
