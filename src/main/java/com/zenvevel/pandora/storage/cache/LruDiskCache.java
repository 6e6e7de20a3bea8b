package com.zenvevel.pandora.storage.cache;

import com.zenvevel.pandora.utils.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files kept under a directory, one per key, trimmed to maxSize bytes by dropping the files used
 * least recently (their last-modified time, refreshed on read).
 */
public class LruDiskCache {

    private final File dir;
    private final Md5FileNameGenerator nameGenerator;
    private final long maxSize;

    public LruDiskCache(File dir, Md5FileNameGenerator nameGenerator, long maxSize) throws IOException {
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new IOException("can not create cache dir " + dir);
        }
        this.dir = dir;
        this.nameGenerator = nameGenerator;
        this.maxSize = maxSize;
    }

    private File fileOf(String key) {
        return new File(dir, nameGenerator.generate(key));
    }

    /**
     * The cached content, or null when there is none.
     */
    public InputStream get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the stream's content under the key (the stream is closed).
     */
    public synchronized boolean save(String key, InputStream in) {
        File tmp = new File(dir, nameGenerator.generate(key) + ".tmp");
        if (!FileUtils.writeFile(tmp, in)) {
            tmp.delete();
            return false;
        }
        File file = fileOf(key);
        file.delete();
        boolean saved = tmp.renameTo(file);
        trim();
        return saved;
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
