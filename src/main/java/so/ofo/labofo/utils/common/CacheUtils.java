package so.ofo.labofo.utils.common;

import java.io.File;
import java.util.Locale;

/**
 * Cache folder helpers for the settings screen's "clear cache" row: measure a folder, show the
 * size, empty the folder. A null or missing folder counts as empty.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0L;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public static void clearFolder(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearFolder(file);
                }
                file.delete();
            }
        }
    }

    /**
     * For example 512 gives "512B", 2048 gives "2.0K" and 3145728 gives "3.0M".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }
}
