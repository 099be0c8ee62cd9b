/*
 * Captures uncaught exceptions into crash report files. install saves the previous default handler
 * and puts this singleton in its place, and uninstall puts the saved one back. On a crash,
 * uncaughtException gathers app and device fields into reportProperties and adds custom data and
 * the stack trace text. It writes them to a timestamped file named by
 * CrashReporter.createReportFile, runs logcat with that same path as its output file, and then
 * kills the process. reportException builds and writes the same report without ending the process.
 */
package com.taldelor.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.taldelor.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 错误信息捕获类。
 * 
 */
public final class ErrorReporter implements Thread.UncaughtExceptionHandler {
  static String reportFileNameKey = "REPORT_FILE_NAME";
  private static String reportEmailKey = "REPORT_EMAIL";
  /**
   * -d dumps the current log buffer and exits, -v time prefixes each line with its time, and -f
   * writes to the file named after it.
   */
  private static final String[] logcatCommand = { "logcat", "-d", "-v", "time", "-f" };
  private static ErrorReporter instance;

  public static ErrorReporter getInstance() {
      if (instance == null) {
          instance = new ErrorReporter();
      }
      return instance;
  }

  /**
   * Log tag.
   */
  private static final String TAG = "ErrorReporter";

  /**
   * 设备信息
   */
  private static final String keyVersionName = "VersionName";
  private static final String keyVersionCode = "VersionCode";
  private static final String keyPackageName = "PackageName";
  private static final String keyPhoneModel = "PhoneModel";
  private static final String keyAndroidVersion = "AndroidVersion";
  private static final String keySdkVersion = "SDKVersion";
  private static final String keyBoard = "Board";
  private static final String keyBrand = "Brand";
  private static final String keyDevice = "Device";
  private static final String keyDisplay = "Display";
  private static final String keyFingerprint = "FingerPrint";
  private static final String keyHost = "Host";
  private static final String keyId = "Id";
  private static final String keyModel = "Model";
  private static final String keyProduct = "Product";
  private static final String keyTags = "Tags";
  private static final String keyTime = "Time";
  private static final String keyType = "Type";
  private static final String keyUser = "User";
  private static final String keyTotalMem = "TotalMem";
  private static final String keyAvailableMem = "AvailableMem";
  private static final String keyCustomData = "CustomData";
  private static final String keyStackTrace = "StackTrace";
  private static final String keyLocal = "Local";

  /**
   * Holds the handler that was the default before install. It is null when none was set, in which
   * case uninstall leaves this reporter installed.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;

  /**
   * Set by install and used to read package and storage info; while it is null, collectDeviceInfo
   * fails on its first call and logs, leaving the device fields unset.
   */
  private Context context;

  private String[] recipients;

  // 写入报告文件的堆栈内容。
  private String reportContent;

  // 应当存储到报告文件中的报告内容。
  private final Properties reportProperties = new Properties();

  // 报告的自定义数据(app版本和设备信息除外)
  private Map customData = new HashMap();

  /**
   * The previous handler is read before this one is set; in the other order install would save
   * itself as the handler to restore.
   */
  public final void install(Context context) {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
      this.context = context;
  }

  /**
   * 卸载错误捕获类，恢复之前的错误处理方式。
   */
  public final void uninstall() {
      if (defaultHandler != null) {
          Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
      }
  }

  /**
   * 接收处理未捕获的异常，生成报告文件和log文件，然后结束进程。
   * @param t
   * @param e Throwable
   * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
   */
  @Override
  public final void uncaughtException(Thread t, Throwable e) {
      // reportProperties is never cleared, so a second report in the same process keeps keys from
      // the first unless they are put again.
      try {
          CrashReporter.getInstance();
          // 清理资源。
          CrashReporter.cleanup();
          //如果没有异常传入
          if (e == null) {
              // A null throwable is replaced so that the printStackTrace call below always has an
              // object.
              e = new Exception("Report requested by developer");
          }
          // 创建错误信息
          collectDeviceInfo(context);
          // buildCustomData casts every key and value of customData to String, which holds because
          // only putCustomData writes that map.
          String customer = buildCustomData();
          reportProperties.put(keyCustomData, customer);

          // 异常对象转化为字符串
          final Writer result = new StringWriter();
          final PrintWriter printWriter = new PrintWriter(result);
          String stacktrace = null;
          // printStackTrace already prints the Caused by sections, and the loop then appends each
          // cause's own full trace, so a throwable with one cause puts that cause's frames in the
          // text twice.
          e.printStackTrace(printWriter);
          Throwable cause = e.getCause();
          while (cause != null) {
              cause.printStackTrace(printWriter);
              cause = cause.getCause();
          }
          stacktrace = result.toString();
          // The properties block holds only an empty StackTrace entry; the full text goes to
          // reportContent, which writeReportFile writes after the stored properties.
          reportProperties.put(keyStackTrace, "");
          printWriter.close();
          reportContent = stacktrace;
          Log.e("AndroidRuntime", stacktrace);

          // 生成报告文件
          String reportFile = writeReportFile();
          
          // 生成log文件
          saveLogcat(reportFile);
      } catch (Throwable fatality) {
          // Any failure while reporting is only printed, so the finally block still ends the
          // process.
          fatality.printStackTrace();
      } finally {
          // Runs whether or not the report was written; killProcess normally does not return, and
          // System.exit(10) follows in case it does. The saved previous handler is never called on
          // this path.
          android.os.Process.killProcess(android.os.Process.myPid());
          System.exit(10);
      }
  }

  /**
   * Builds and writes the same report as uncaughtException for a given throwable but leaves the
   * process running, collecting device info inline rather than through collectDeviceInfo.
   */
  private void reportException(Throwable e) {
      if (e == null) {
          //如果没有异常传入
          e = new Exception("Report requested by developer");
      }

      final Context appContext = context;

      try {
          // 收集应用版本和设备信息
          PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
          if (pi != null) {
              reportProperties.put(keyVersionName, pi.versionName != null ? pi.versionName : "not set");
              reportProperties.put(keyVersionCode, Integer.toString(pi.versionCode));
          } else {
              reportProperties.put(keyPackageName, "Package info unavailable");
          }

          reportProperties.put(keyPackageName, appContext.getPackageName());
          reportProperties.put(keyPhoneModel, android.os.Build.MODEL);
          reportProperties.put(keyAndroidVersion, android.os.Build.VERSION.RELEASE);
          reportProperties.put(keySdkVersion, android.os.Build.VERSION.SDK);
          reportProperties.put(keyBoard, android.os.Build.BOARD);
          reportProperties.put(keyBrand, android.os.Build.BRAND);
          reportProperties.put(keyDevice, android.os.Build.DEVICE);
          reportProperties.put(keyDisplay, android.os.Build.DISPLAY);
          reportProperties.put(keyFingerprint, android.os.Build.FINGERPRINT);
          reportProperties.put(keyHost, android.os.Build.HOST);
          reportProperties.put(keyId, android.os.Build.ID);
          reportProperties.put(keyModel, android.os.Build.MODEL);
          reportProperties.put(keyProduct, android.os.Build.PRODUCT);
          reportProperties.put(keyTags, android.os.Build.TAGS);
          // Build.TIME is milliseconds since the epoch, so Date renders the build time as a GMT
          // string.
          reportProperties.put(keyTime, new Date(android.os.Build.TIME).toGMTString());
          reportProperties.put(keyType, android.os.Build.TYPE);
          reportProperties.put(keyUser, android.os.Build.USER);
          reportProperties.put(keyLocal, Locale.getDefault().toString());

          // Both sizes arrive in bytes from the StatFs helpers, and Formatter turns them into
          // short human-readable strings.
          reportProperties.put(keyTotalMem, Formatter.formatFileSize(appContext, getTotalStorage()));
          reportProperties.put(keyAvailableMem, Formatter.formatFileSize(appContext, getAvailableStorage()));
      } catch (Exception ex) {
          Log.e(TAG, "Error while retrieving crash data", ex);
      }
      String customer = buildCustomData();
      reportProperties.put(keyCustomData, customer);

      // 异常对象转化为字符串
      final Writer result = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(result);
      String stacktrace = null;
      e.printStackTrace(printWriter);
      Throwable cause = e.getCause();
      while (cause != null) {
          cause.printStackTrace(printWriter);
          cause = cause.getCause();
      }
      stacktrace = result.toString();
      reportProperties.put(keyStackTrace, "");
      printWriter.close();
      reportContent = stacktrace;
      Log.e("AndroidRuntime", stacktrace);

      // 生成报告文件和log文件
      String reportFile = writeReportFile();
      saveLogcat(reportFile);
  }

  /**
   * 收集设备信息到 {@link Properties}.
   * 
   * @param context 应用上下文。
   */
  private void collectDeviceInfo(Context context) {
      // Everything runs in one try, so the first exception stops the remaining puts, while fields
      // already stored stay in reportProperties.
      try {
          // 收集应用版本和设备信息
          PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          if (pi != null) {
              reportProperties.put(keyVersionName, pi.versionName != null ? pi.versionName : "not set");
              reportProperties.put(keyVersionCode, Integer.toString(pi.versionCode));
          } else {
              reportProperties.put(keyPackageName, "Package info unavailable");
          }

          reportProperties.put(keyPackageName, context.getPackageName());
          reportProperties.put(keyPhoneModel, android.os.Build.MODEL);
          reportProperties.put(keyAndroidVersion, android.os.Build.VERSION.RELEASE);
          reportProperties.put(keySdkVersion, android.os.Build.VERSION.SDK);
          reportProperties.put(keyBoard, android.os.Build.BOARD);
          reportProperties.put(keyBrand, android.os.Build.BRAND);
          reportProperties.put(keyDevice, android.os.Build.DEVICE);
          reportProperties.put(keyDisplay, android.os.Build.DISPLAY);
          reportProperties.put(keyFingerprint, android.os.Build.FINGERPRINT);
          reportProperties.put(keyHost, android.os.Build.HOST);
          reportProperties.put(keyId, android.os.Build.ID);
          reportProperties.put(keyModel, android.os.Build.MODEL);
          reportProperties.put(keyProduct, android.os.Build.PRODUCT);
          reportProperties.put(keyTags, android.os.Build.TAGS);
          reportProperties.put(keyTime, new Date(android.os.Build.TIME).toGMTString());
          reportProperties.put(keyType, android.os.Build.TYPE);
          reportProperties.put(keyUser, android.os.Build.USER);
          reportProperties.put(keyLocal, Locale.getDefault().toString());

          reportProperties.put(keyTotalMem, Formatter.formatFileSize(context, getTotalStorage()));
          reportProperties.put(keyAvailableMem, Formatter.formatFileSize(context, getAvailableStorage()));
      } catch (Exception e) {
          Log.e(TAG, "Error while retrieving crash data", e);
      }
  }

  /**
   * 将动态自定义数据添加到报表内容。
   */
  private String buildCustomData() {
      // Joins the entries as key = value lines in HashMap order, which is unspecified. A single
      // entry user with value 7 gives user = 7 followed by a newline, and an empty map gives an
      // empty string.
      String customer = "";
      String key;
      for (final Iterator iterator = customData.keySet().iterator(); iterator.hasNext();) {
          key = (String) iterator.next();
          customer += key + " = " + (String) customData.get(key) + "\n";
      }
      return customer;
  }

  /**
   * 检索可用空间。
   * 
   * @return Available storage data in bytes.
   */
  private static long getAvailableStorage() {
      // The sizes describe the partition that holds the app data directory.
      StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
      long blockSize = sf.getBlockSize();
      // blockSize is a long, so the int block count is widened before multiplying and the product
      // cannot wrap at the int limit; for example, 1000 free blocks of 4096 bytes give 4096000.
      long availSize = sf.getAvailableBlocks() * blockSize;
      return availSize;
  }

  /**
   * 检索总空间
   * 
   * @return Total storage data in bytes.
   */
  private static long getTotalStorage() {
      StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
      long blockSize = sf.getBlockSize();
      // Uses the same widening as getAvailableStorage, over every block rather than only the free
      // ones.
      long availSize = sf.getBlockCount() * blockSize;
      return availSize;
  }

  /**
   * 添加自定义数据到上报。
   * 
   * @param key data key
   * @param value data value
   */
  private void putCustomData(String key, String value) {
      customData.put(key, value);
  }

  private static void clearReportState() {
  }

  /**
   * 将报告内容转储到文件报告。
   *
   * @return 生成的报告文件名。
   */
  private String writeReportFile() {
      String reportFileName;
      // store writes a comment line, a timestamp line and escaped key=value lines, and the raw
      // trace and two newlines follow. Any failure along the way is logged and yields null instead
      // of a path.
      try {
          Log.d(TAG, "Writing crash report file.");
          File reportFile = CrashReporter.createReportFile();
          final File reportsDir = reportFile.getParentFile();
          // 检查错误文件夹是否存在。
          if (!reportsDir.exists()) {
              // The result of mkdirs is not checked; if the folder still cannot be made, the
              // FileOutputStream below throws and the method returns null.
              reportsDir.mkdirs();
          }
          // 向报告文件加入数据
          FileOutputStream out = new FileOutputStream(reportFile);
          try {
              reportProperties.store(out, "");
              // getBytes uses the platform default charset.
              out.write(reportContent.getBytes());
              out.write("\n\n".getBytes());
              out.flush();
          } finally {
              // close runs even when a write fails, and that failure still reaches the outer
              // catch.
              out.close();
          }

          reportFileName = reportFile.getPath();
      } catch (Exception e) {
          Log.e(TAG, "An error occured while writing the report file...", e);
          reportFileName = null;
      }
      return reportFileName;
  }

  /**
   * 保存logcat文件
   * @param logfile
   */
  private static void saveLogcat(String logfile) {
	// Runs logcat with the report path as its -f output and waits for it; -d makes logcat exit
	// after dumping. A null path from a failed write makes exec throw, which the catch only logs.
	try {
		// An argument list, so the space in the report's name stays inside its one argument.
		String[] command = Arrays.copyOf(logcatCommand, logcatCommand.length + 1);
		command[logcatCommand.length] = logfile;
		Process proc = Runtime.getRuntime().exec(command);
		// Blocks the crashing thread until logcat exits, so the process is not killed mid-dump.
		proc.waitFor();
		Log.i(TAG, "saveLogToFile finished.exitCode = "
				+ proc.exitValue());
	} catch (Exception e) {
		Log.e(TAG, "saveLogToFile failed", e);
	}
}

  public final void setRecipients(String[] newRecipients) {
  }
}
