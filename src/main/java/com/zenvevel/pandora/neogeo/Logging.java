/*
 * Writes dated position log files to the app's external files directory, trims them by age and
 * total size, and formats locations as one-line strings. Each file is named by a fixed prefix plus
 * the day's date; appendLine adds timestamped lines to the current day's file, and trimOldLogs
 * uses listLogFiles, totalSize and deleteFiles to remove files in bulk. The describe methods build
 * strings without touching files.
 */
package com.zenvevel.pandora.neogeo;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.WrappedAMapLocation;
import com.zenvevel.pandora.utils.DebugMode;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logging {

  private static final String LOG_FILE_PREFIX = "ofo-position-log-";

  /**
   * Shared SimpleDateFormat instances are not thread-safe; appendLine uses them only inside its
   * class lock.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

  private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("dd HH:mm:ss.SSS");

  @Nullable
  private static File[] listLogFiles(final boolean monthOnly) {
    File outputDir = PandoraModule.getContext().getExternalFilesDir(null);
    if (outputDir != null) {
      return outputDir.listFiles(new FileFilter() {
        @Override
        public boolean accept(File dir) {
          String fileName = dir.getName();
          boolean shouldTrim = fileName.startsWith(LOG_FILE_PREFIX);
          if (shouldTrim && monthOnly) {
            try {
              Date date = DATE_FORMAT.parse(fileName.substring(LOG_FILE_PREFIX.length()));
              shouldTrim = (System.currentTimeMillis() - date.getTime()) > 7 * 24 * 3600 * 1000;
            } catch (ParseException e) {
              NonFatalException.report(e);
            }
          }
          return shouldTrim;
        }
      });
    } else {
      return null;
    }
  }

  private static long totalSize(@NonNull File[] files) {
    long size = 0;
    for (File file : files) {
      size += file.length();
    }
    return size;
  }

  private static void deleteFiles(@NonNull File[] files) {
    for (File file : files) {
      file.delete();
    }
  }

  private static void appendLine(@NonNull String line) {
    File outputDir = PandoraModule.getContext().getExternalFilesDir(null);
    try {
      // The lock serializes appends to the same daily file and use of the shared formats; each
      // entry is "-1; dd HH:mm:ss.SSS: " plus the text and a newline, in UTF-8.
      synchronized (Logging.class) {
        File out = new File(outputDir, LOG_FILE_PREFIX + DATE_FORMAT.format(new Date()));
        FileOutputStream stream = new FileOutputStream(out, true);
        try {
          stream.write(String.format(
              "%d; %s: ",
              Integer.valueOf(-1),
              TIME_FORMAT.format(new Date()))
              .getBytes(Charset.forName("UTF-8")));
          stream.write(line.getBytes(Charset.forName("UTF-8")));
          stream.write('\n');
        } finally {
          stream.close();
        }
      }
    } catch (IOException e) {
      NonFatalException.report(e);
    }
  }

  /**
   * Runs only in debug mode. Example: files older than 7 days totalling 60 MiB exceed the 50 MiB
   * limit and are all deleted; then if every log file together, today's included, still exceeds
   * 150 MiB, all of them are deleted.
   */
  public static void trimOldLogs() {
    if (!DebugMode.getInstance().isDebugEnabled()) {
      return;
    }

    final long MONTH_LIMIT = 50 * 1024 * 1024;
    final long TOTAL_LIMIT = 3 * MONTH_LIMIT;

    File[] monthOldLogs = listLogFiles(true);
    if (monthOldLogs != null && totalSize(monthOldLogs) > MONTH_LIMIT) {
      deleteFiles(monthOldLogs);
    }

    File[] allLogs = listLogFiles(false);
    if (allLogs != null && totalSize(allLogs) > TOTAL_LIMIT) {
      deleteFiles(allLogs);
    }
  }

  @NonNull
  public static String describe(@Nullable Location location) {
    String ret;
    if (location == null) {
      ret = "[null]";
    } else {
      boolean amap = location instanceof AMapLocation;
      // A new formatter per call keeps this method off the shared, unsynchronized formats; the
      // source label depends only on whether the location is an AMapLocation.
      String timeStr = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(location.getTime()));
      ret = String.format("{ lat: %8f, lng: %8f, acc: %6f, time: %s, source: %s }",
          location.getLatitude(), location.getLongitude(), location.getAccuracy(),
          timeStr, amap ? "AMap" : "GPS");
    }
    return ret;
  }

  @NonNull
  public static String describe(@Nullable CommonPosition location) {
    String ret;
    if (location == null) {
      ret = "[null]";
    } else {
      String timeStr = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(location.getTime()));
      ret = String.format("{ lat: %8f, lng: %8f, acc: %6f, time: %s, source: %s }",
          location.getLatitude(), location.getLongitude(), location.getAccuracy(),
          timeStr, location instanceof WrappedAMapLocation ? "AMap" : "GPS");
    }
    return ret;
  }

  public static void log(@NonNull String type, @Nullable Object values) {
    LogUtil.info(type);
  }
}
