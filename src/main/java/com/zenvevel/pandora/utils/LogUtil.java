/*
 * A static logging facade that passes each call to every planted Tree through a private broadcast
 * tree. Trees sit in a copy-on-write list, and a sparse array records the list positions of
 * TaggedTree instances so that tag can reach them; plant, uproot and uprootAll keep the list and
 * the array in step. DebugTree writes to the Android log under a tag taken either from an explicit
 * per-thread tag or from the calling class. When plantWithFileLogging has switched file logging
 * on, it also appends each message to a per-level, per-day file under the shared log directory.
 */
package com.zenvevel.pandora.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUtil {
    /**
     * Shared by every DebugTree; set only by plantWithFileLogging and used as a raw prefix when
     * building log file paths.
     */
    private static String logDir = null;
    private static boolean fileLogging = false;

    /**
     * Copy-on-write lets the broadcast loops iterate while another thread plants or uproots,
     * without ConcurrentModificationException.
     */
    static final List<Tree> trees = new CopyOnWriteArrayList<>();
    /**
     * Keys are positions in trees that hold a TaggedTree; the value stored is always true and only
     * marks that the key is present.
     */
    static final SparseBooleanArray taggedIndices = new SparseBooleanArray();

    public static void verbose(String message, Object... args) {
        broadcastTree.verbose(message, args);
    }

    public static void verbose(Throwable t, String message, Object... args) {
        broadcastTree.verbose(t, message, args);
    }

    public static void debug(String message, Object... args) {
        broadcastTree.debug(message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        broadcastTree.debug(t, message, args);
    }

    public static void info(String message, Object... args) {
        broadcastTree.info(message, args);
    }

    public static void onLifeCycle(Context context, AppLifeCycle lifeCycle) {
        broadcastTree.onLifeCycle(context, lifeCycle);
    }

    public static void info(Throwable t, String message, Object... args) {
        broadcastTree.info(t, message, args);
    }

    public static void warn(String message, Object... args) {
        broadcastTree.warn(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        broadcastTree.warn(t, message, args);
    }

    public static void error(String message, Object... args) {
        broadcastTree.error(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        broadcastTree.error(t, message, args);
    }

    /**
     * Sets the tag on each tagged tree and returns the broadcast tree so the call can be chained,
     * e.g. LogUtil.tag("Net").debug("x") logs "x" under "Net". DebugTree keeps the tag per thread
     * and clears it at its next log call, so the tag covers one message from the calling thread.
     */
    public static Tree tag(String tag) {
        for (int i = 0, size = taggedIndices.size(); i < size; i++) {
            ((TaggedTree) trees.get(taggedIndices.keyAt(i))).tag(tag);
        }

        return broadcastTree;
    }

    /**
     * The key is the size before adding, which is the index the tree is about to take; adding
     * first would record an index one too high.
     */
    public static void plant(Tree tree) {
        if (tree instanceof TaggedTree) {
            taggedIndices.append(trees.size(), true);
        }

        trees.add(tree);
    }

    /**
     * Plants the tree as plant does, then replaces the shared directory and flag for all DebugTree
     * instances and creates the directory if it is missing. The directory is joined to the level
     * folder with no separator, so it needs a trailing '/'.
     */
    public static void plantWithFileLogging(Tree tree, String logDir, boolean fileLogging) {
        if (tree instanceof TaggedTree) {
            taggedIndices.append(trees.size(), true);
        }

        trees.add(tree);
        LogUtil.logDir = logDir;
        if (LogUtil.logDir != null) {
            File file = new File(LogUtil.logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        LogUtil.fileLogging = fileLogging;
    }

    /**
     * Removes only the first entry that is the same object; a tree that is not planted raises
     * IllegalArgumentException.
     */
    public static void uproot(Tree tree) {
        for (int i = 0, size = trees.size(); i < size; i++) {
            if (trees.get(i) == tree) {
                trees.remove(i);
                // the following trees move down by one, so the tagged indices are rebuilt
                taggedIndices.clear();
                for (int j = 0; j < trees.size(); j++) {
                    if (trees.get(j) instanceof TaggedTree) {
                        taggedIndices.append(j, true);
                    }
                }

                return;
            }
        }

        throw new IllegalArgumentException("Cannot uproot tree which is not planted: " + tree);
    }

    /**
     * Clears the index map along with the list so that no stale index points past the end.
     */
    public static void uprootAll() {
        taggedIndices.clear();
        trees.clear();
    }

    /**
     * Don't call private constructor.
     */
    private LogUtil() {
    }

    /**
     * Passes each call to every planted tree in planting order; with no trees planted, logging
     * does nothing.
     */
    private static final Tree broadcastTree = new Tree() {
        @Override
        public void verbose(String message, Object... args) {
            for (Tree tree : trees) {
                tree.verbose(message, args);
            }
        }

        @Override
        public void verbose(Throwable t, String message, Object... args) {
            for (Tree tree : trees) {
                tree.verbose(t, message, args);
            }
        }

        @Override
        public void debug(String message, Object... args) {
            for (Tree tree : trees) {
                tree.debug(message, args);
            }
        }

        @Override
        public void debug(Throwable t, String message, Object... args) {
            for (Tree tree : trees) {
                tree.debug(t, message, args);
            }
        }

        @Override
        public void info(String message, Object... args) {
            for (Tree tree : trees) {
                tree.info(message, args);
            }
        }

        @Override
        public void info(Throwable t, String message, Object... args) {
            for (Tree tree : trees) {
                tree.info(t, message, args);
            }
        }

        @Override
        public void warn(String message, Object... args) {
            for (Tree tree : trees) {
                tree.warn(message, args);
            }
        }

        @Override
        public void warn(Throwable t, String message, Object... args) {
            for (Tree tree : trees) {
                tree.warn(t, message, args);
            }
        }

        @Override
        public void error(String message, Object... args) {
            for (Tree tree : trees) {
                tree.error(message, args);
            }
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
            for (Tree tree : trees) {
                tree.error(t, message, args);
            }
        }

        @Override
        public void onLifeCycle(Context context, AppLifeCycle lifeCycle) {
            for (Tree tree : trees) {
                tree.onLifeCycle(context, lifeCycle);
            }
        }
    };

    /**
     * SimpleDateFormat is not thread-safe, so formatDate locks on it while formatting; the pattern
     * yields one file name per calendar day in the default time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDate(long timestamp) {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(timestamp));
        }
    }

    public interface Tree {
        void verbose(String message, Object... args);

        void verbose(Throwable t, String message, Object... args);

        void debug(String message, Object... args);

        void debug(Throwable t, String message, Object... args);

        void info(String message, Object... args);

        void info(Throwable t, String message, Object... args);

        void warn(String message, Object... args);

        void warn(Throwable t, String message, Object... args);

        void error(String message, Object... args);

        void error(Throwable t, String message, Object... args);

        void onLifeCycle(Context context, AppLifeCycle lifeCycle);
    }


    /**
     * Every method does nothing, so a subclass can override only the levels it needs.
     */
    public static class HollowTree implements Tree {
        @Override
        public void verbose(String message, Object... args) {
        }

        @Override
        public void verbose(Throwable t, String message, Object... args) {
        }

        @Override
        public void debug(String message, Object... args) {
        }

        @Override
        public void debug(Throwable t, String message, Object... args) {
        }

        @Override
        public void info(String message, Object... args) {
        }

        @Override
        public void info(Throwable t, String message, Object... args) {
        }

        @Override
        public void warn(String message, Object... args) {
        }

        @Override
        public void warn(Throwable t, String message, Object... args) {
        }

        @Override
        public void error(String message, Object... args) {
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
        }

        @Override
        public void onLifeCycle(Context context, AppLifeCycle lifeCycle) {
        }
    }

    /**
     * Trees of this type receive the tag set through LogUtil.tag.
     */
    public interface TaggedTree extends Tree {
        void tag(String tag);
    }

    public static class DebugTree implements TaggedTree {
        /**
         * Matches a trailing "$" followed by digits, the suffix of anonymous class names.
         */
        private static final Pattern ANON_CLASS_SUFFIX = Pattern.compile("\\$\\d+$");
        /**
         * Per-thread, so a tag set on one thread is not consumed by a log call on another.
         */
        private static final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        /**
         * An explicit tag is used once and then cleared. Otherwise the tag comes from stack frame
         * 5, which is the caller when the path is LogUtil.debug, the broadcast tree,
         * DebugTree.debug, log, autoTag; "com.app.Foo$2" becomes "com.app.Foo" and then "Foo".
         * Through onLifeCycle the extra info frame makes frame 5 LogUtil itself, giving "LogUtil".
         */
        private static String autoTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            } else {
                StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                // Fewer than six frames means the expected call path is absent, so it fails loudly
                // instead of indexing past the array.
                if (stackTrace.length < 6) {
                    throw new IllegalStateException(
                            "Synthetic stacktrace didn't have enough elements: are you using proguard?");
                }
                tag = stackTrace[5].getClassName();

                Matcher m = ANON_CLASS_SUFFIX.matcher(tag);
                if (m.find()) {
                    tag = m.replaceAll("");
                }
                tag = tag.substring(tag.lastIndexOf('.') + 1);
            }
            return tag;
        }

        /**
         * With no arguments the message is used verbatim, so a '%' in it is not read as a format
         * specifier.
         */
        static String formatMessage(String message, Object... args) {
            return (args.length == 0) ? message : String.format(message, args);
        }

        @Override
        public void verbose(String message, Object... args) {
            log(Log.VERBOSE, formatMessage(message, args), null);
        }

        @Override
        public void verbose(Throwable t, String message, Object... args) {
            log(Log.VERBOSE, formatMessage(message, args), t);
        }

        @Override
        public void debug(String message, Object... args) {
            log(Log.DEBUG, formatMessage(message, args), null);
        }

        @Override
        public void debug(Throwable t, String message, Object... args) {
            log(Log.DEBUG, formatMessage(message, args), t);
        }

        @Override
        public void info(String message, Object... args) {
            log(Log.INFO, formatMessage(message, args), null);
        }

        @Override
        public void info(Throwable t, String message, Object... args) {
            log(Log.INFO, formatMessage(message, args), t);
        }

        @Override
        public void warn(String message, Object... args) {
            log(Log.WARN, formatMessage(message, args), null);
        }

        @Override
        public void warn(Throwable t, String message, Object... args) {
            log(Log.WARN, formatMessage(message, args), t);
        }

        @Override
        public void error(String message, Object... args) {
            log(Log.ERROR, formatMessage(message, args), null);
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
            log(Log.ERROR, formatMessage(message, args), t);
        }

        @Override
        public void onLifeCycle(Context context, AppLifeCycle lifeCycle) {
            // Goes through info, so lifecycle entries are logged at INFO level with the context's
            // class name.
            info("on life cycle changed: " + lifeCycle.name() + ", " + context.getClass().getName());
        }

        private void log(int priority, String message, Throwable t) {
            // An empty message with a throwable logs just the stack trace; with neither, nothing
            // is logged, not even to file.
            if (message == null || message.length() == 0) {
                if (t == null) {
                    return;
                }

                message = Log.getStackTraceString(t);
            } else if (t != null) {
                message += '\n' + Log.getStackTraceString(t);
            }

            String tag = autoTag();
            // A message of 4000 characters or more is split on newlines, and each line is printed
            // separately under the same tag and priority.
            if (message.length() < 4000) {
                Log.println(priority, tag, message);
            } else {
                String[] lines = message.split("\n");
                for (String line : lines) {
                    Log.println(priority, tag, line);
                }
            }

            // The file step runs only after plantWithFileLogging has enabled it; the Android log
            // write above happens either way.
            if (!LogUtil.fileLogging) {
                return;
            }

            // The path is logDir plus level folder plus day plus ".log"; e.g. logDir "/data/logs/"
            // at DEBUG gives "/data/logs/d/yyyy-MM-dd.log" with the current day filled in.
            String logFileName = LogUtil.logDir;

            final String date = formatDate(System.currentTimeMillis());
            switch (priority) {
                case Log.VERBOSE:
                    logFileName += "v/";
                    break;
                case Log.DEBUG:
                    logFileName += "d/";
                    break;
                case Log.INFO:
                    logFileName += "i/";
                    break;
                case Log.WARN:
                    logFileName += "w/";
                    break;
                case Log.ERROR:
                    logFileName += "e/";
                    break;
            }

            logFileName += date + ".log";

            File logFile = new File(logFileName);

            BufferedWriter bw = null;
            try {
                // The level folder and the file are created on first use.
                if(!logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }

                if(!logFile.exists()) {
                    logFile.createNewFile();
                }

                // The stream opens in append mode and is closed after each message, so every call
                // reopens the file. IO failures are printed and swallowed, so logging does not
                // throw to the caller.
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
                bw.write(message);
                bw.newLine();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        /**
         * Stores the tag for the current thread only; the next autoTag on that thread consumes it.
         */
        @Override public void tag(String tag) {
            explicitTag.set(tag);
        }
    }

    /**
     * Passed to onLifeCycle; DebugTree logs the constant's name.
     */
    public enum AppLifeCycle {
        APP_RESUME,
        APP_STOP,
        ACTIVITY_CREATE,
        ACTIVITY_START,
        ACTIVITY_RESUME,
        ACTIVITY_PAUSE,
        ACTIVITY_STOP,
        ACTIVITY_DESTROY
    }
}
