package com.zenvevel.pandora.utils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: directories, delete, read, write a stream to a file, unzip.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory and its parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirs(String path) {
        return createDir(path);
    }

    public static boolean makeDirs(String path) {
        return createDir(path);
    }

    /**
     * Deletes the file or the directory with all it holds.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * The file's text (lines joined by '\n'), or null when it can not be read.
     */
    public static StringBuilder readFile(String path, String charsetName) {
        List<String> lines = readLines(path, charsetName);
        if (lines == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String line : lines) {
            if (!first) {
                sb.append('\n');
            }
            first = false;
            sb.append(line);
        }
        return sb;
    }

    public static List<String> readLines(String path, String charsetName) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            return null;
        }
        return lines;
    }

    /**
     * Writes the stream to the file (replacing it) and closes the stream; false on failure.
     */
    public static boolean writeFile(File file, InputStream in) {
        if (file == null || in == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            IOUtils.closeQuietly(in);
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean writeToFile(File file, InputStream in) {
        return writeFile(file, in);
    }

    /**
     * Free space (KB) of the external files area, where downloads go; of the data area when there
     * is none.
     */
    public static long getMaxDownloadSizeKb() {
        File dir = android.os.Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = android.os.Environment.getDataDirectory();
        }
        return dir.getUsableSpace() / 1024;
    }

    /**
     * Unzips the archive into the directory; entries that would land outside it are refused.
     */
    public static boolean unzip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null || !createDir(destDir)) {
            return false;
        }
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
