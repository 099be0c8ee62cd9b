/*
 * Turns crash reporting on or off from a boolean in the app's default shared preferences,
 * installing or removing the shared ErrorReporter as the default uncaught-exception handler.
 * register reads the flag once and subscribes to later changes, which onSharedPreferenceChanged
 * applies. All preference and install work goes through the static context, so
 * getInstance(Context) must run before register. The class also names timestamped report files and
 * hands a finished report to a mail app through a chooser.
 */
package com.taldelor.crash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.pk51.igs.kovsh.R;
import com.taldelor.utils.Log;

import java.io.File;

public final class CrashReporter implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Shared by both singletons but set only by the Context constructor and getInstance(Context), so
   * the instance from getInstance() relies on an earlier call of the latter.
   */
  private static Context context;
  private static String tag = "ACRA";
  private static final String reportFilePrefix = "crash";
  private static String resButtonCancel = "RES_BUTTON_CANCEL";
  private static String resButtonReport = "RES_BUTTON_REPORT";
  private static String resButtonRestart = "RES_BUTTON_RESTART";
  private static String resDialogIcon = "RES_DIALOG_ICON";
  private static String resDialogTitle = "RES_DIALOG_TITLE";
  private static String resDialogText = "RES_DIALOG_TEXT";
  private static String resEmailSubject = "RES_EMAIL_SUBJECT";
  private static String resEmailText = "RES_EMAIL_TEXT";
  private static String enableKey = "acra.enable";
  private static CrashReporter contextInstance = null;
  private static CrashReporter instance = null;

  private CrashReporter()
  {
  }

  private CrashReporter(Context context)
  {
    CrashReporter.context = context;
  }

  public static CrashReporter getInstance()
  {
    if (instance == null)
      instance = new CrashReporter();
    return instance;
  }

  /**
   * Replaces the static context on every call, even when the instance already exists, so the most
   * recent caller's Context is used from then on; this instance is separate from the one
   * getInstance() returns.
   */
  public static CrashReporter getInstance(Context context)
  {
    if (contextInstance == null)
      contextInstance = new CrashReporter(context);
    CrashReporter.context = context;
    return contextInstance;
  }

  private void setAcraEnabled(boolean enabled)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("acra.enable", enabled);
    editor.commit();
  }

  public static Bundle newBundle()
  {
	  return new Bundle();
  }

  /**
   * Two crashes within the same second get the same name, and the later write replaces the earlier
   * file.
   */
  public static File createReportFile()
  {
      // kk is the 24-hour field on every API level, so crashes twelve hours apart get different names.
      return new File("/sdcard/examplesdk/crash", "crash" + DateFormat.format("yyyy-MM-dd kk-mm-ss", System.currentTimeMillis()) + ".txt");
  }

  /**
   * 把报告文件交给用户选的邮件程序，发给报告接收人。
   */
  static void sendReport(Context context, String reportPath)
  {
    // The message/rfc822 type limits the chooser to apps that handle mail, and the report is
    // attached as a file URI.
    Intent mail = new Intent(Intent.ACTION_SEND);
    mail.setType("message/rfc822");
    mail.putExtra(Intent.EXTRA_EMAIL, getReportRecipients());
    mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.taldelor_crash_subject));
    mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(reportPath)));
    context.startActivity(Intent.createChooser(mail, context.getString(R.string.taldelor_crash_send)));
  }

  public static void prepareSending()
  {
  }

  public static void cleanup()
  {
  }

  private static String[] getReportRecipients()
  {
	  return new String[]{"developer1@mail.example","developer2@mail.example"};
  }

  private void initAcra()
  {
    Log.d(tag, "ACRA is enabled for " + context.getPackageName() + ",intializing...");
    ErrorReporter errorReporter = ErrorReporter.getInstance();
    errorReporter.setRecipients(getReportRecipients());
    errorReporter.install(context);
  }

  private static SharedPreferences getPreferences()
  {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  private static boolean isAcraAvailable()
  {
    return true;
  }

  /**
   * The listener is registered before the flag is read. Default SharedPreferences holds listeners
   * only weakly, and the static singleton field keeps this object reachable. A missing key counts
   * as enabled.
   */
  public final void register()
  {
    boolean enabled = true;
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    preferences.registerOnSharedPreferenceChangeListener(this);
    try
    {
      // A non-boolean value stored under this key makes getBoolean throw ClassCastException.
      enabled = preferences.getBoolean("acra.enable", true);
    }
    catch (Exception ignored)
    {
      // an unreadable value keeps reporting enabled
    }
    if (enabled)
    {
      initAcra();
      return;
    }
    Log.d(tag, "ACRA is disabled for " + context.getPackageName() + ".");
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences preferences, String key)
  {
    // Changes to other keys are ignored; turning the flag off puts back the handler that
    // ErrorReporter saved at install.
    if ("acra.enable".equals(key))
    {
      boolean enabled = true;
      try
      {
        enabled = preferences.getBoolean(key, true);
      }
      catch (Exception ignored)
      {
        // an unreadable value keeps reporting enabled
      }
      if (enabled)
        initAcra();
      else
        ErrorReporter.getInstance().uninstall();
    }
  }
}
