/*
 * On click, deletes the dialog's report file if it exists, then closes the dialog whether or not
 * the deletion succeeded.
 */
package com.taldelor.crash;

import android.view.View;

import java.io.File;

final class DeleteReportClickListener
  implements View.OnClickListener
{
  private CrashReportDialog owner;

  DeleteReportClickListener(CrashReportDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    File reportFile = new File(this.owner.reportPath);
    if (reportFile.exists())
      reportFile.delete();
    this.owner.close();
  }
}
