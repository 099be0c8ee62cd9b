/*
 * Activity that shows a crash report stored at a path given in its intent. Its three buttons get
 * listeners that hold this activity, and sendReport and close give those listeners a way to act on
 * it.
 */
package com.taldelor.crash;

import android.app.Activity;
import android.os.Bundle;

import com.pk51.igs.kovsh.R;

/**
 * 错误报告对话框：由带着报告文件路径(REPORT_FILE_NAME)的 intent 打开，可以发送、删除报告或关闭。
 */
public final class CrashReportDialog extends Activity
{
  /**
   * Path read from the intent in onCreate; it is null when the extra is absent.
   */
  String reportPath;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.taldelor_crash_report);
    // Must run before the listeners are bound, since sendReport reads this field when a button is
    // pressed.
    reportPath = getIntent().getStringExtra(ErrorReporter.reportFileNameKey);
    findViewById(R.id.taldelor_crash_send).setOnClickListener(new ConfirmClickListener(this));
    findViewById(R.id.taldelor_crash_delete).setOnClickListener(new DeleteReportClickListener(this));
    findViewById(R.id.taldelor_crash_close).setOnClickListener(
        new PrepareSendingClickListener(this, CrashReporter.getInstance()));
  }

  /**
   * Passes this activity and the stored path to CrashReporter.sendReport; before onCreate the path
   * is still null.
   */
  final void sendReport()
  {
    CrashReporter.sendReport(this, reportPath);
  }

  final void close()
  {
    finish();
  }
}
