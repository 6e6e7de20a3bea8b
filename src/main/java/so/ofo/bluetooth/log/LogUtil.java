/*
 * Sends each log call to every Tree planted with plant, in planting order, through the private
 * broadcastTree that the static level methods hand off to. The tree list is a
 * CopyOnWriteArrayList, so each broadcast walks a snapshot: a tree planted or uprooted while a
 * line is being sent only changes later lines. DebugTree formats the message, appends any
 * throwable's stack trace and writes one logcat line. Its tag is either a one-shot tag set on the
 * calling thread with setTag or the simple name of the class found a fixed number of frames up the
 * stack.
 */
package so.ofo.bluetooth.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The BLE module's own log facade (it does not depend on pandora): each call is forwarded to every
 * planted Tree, in planting order. Callers go through BLELogger, so a tree sees this stack:
 * tree method, broadcast tree, LogUtil static method, BLELogger method, caller.
 */
public final class LogUtil {

    /**
     * Duplicates are kept, so a tree planted twice gets every line twice, and uproot removes only
     * one of those entries.
     */
    static final List<Tree> trees = new CopyOnWriteArrayList<>();

    private LogUtil() {
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    public static void uproot(Tree tree) {
        trees.remove(tree);
    }

    /**
     * Every static level method hands off to broadcastTree, which adds exactly one frame;
     * DebugTree.callerTag counts on that depth.
     */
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
     * Each method fans out to every tree in the list. If one tree throws, for example
     * String.format rejecting a format in DebugTree, the trees after it in the list do not get
     * that line.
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
    };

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
    }

    /**
     * A tree that takes a one-shot tag for its next log line.
     */
    public interface TaggedTree extends Tree {
        /**
         * The tag only applies to the next line that reaches DebugTree.callerTag on the thread
         * that set it.
         */
        void setTag(String tag);
    }

    /**
     * Writes to logcat, tagged with the simple name of the class that called BLELogger.
     */
    public static class DebugTree implements TaggedTree {
        /**
         * Strips one trailing "$<digits>", so the anonymous class "a.b.Foo$1" gets the tag "Foo".
         * "a.b.Foo$1$2" only loses "$2" and gets the tag "Foo$1".
         */
        private static final Pattern ANONYMOUS_SUFFIX = Pattern.compile("\\$\\d+$");
        /**
         * Static, so every DebugTree shares it. It is per thread, so a tag set on one thread never
         * labels another thread's line.
         */
        private static final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        private static String callerTag() {
            String tag = explicitTag.get();
            // Removed on read so the tag labels only one line. A line that log drops before
            // callerTag (null or empty message and no throwable) leaves the tag waiting for the
            // next line.
            if (tag != null) {
                explicitTag.remove();
                return tag;
            }
            // callerTag, log, level method, broadcast tree, LogUtil, BLELogger, caller
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            // Guard for a stack shorter than the expected call chain; such lines get the fixed tag
            // "BLE".
            if (stackTrace.length < 7) {
                return "BLE";
            }
            // Index 6 is the caller only when the call came through BLELogger. A direct LogUtil
            // call tags the line with whatever called that caller.
            tag = stackTrace[6].getClassName();
            Matcher m = ANONYMOUS_SUFFIX.matcher(tag);
            if (m.find()) {
                tag = m.replaceAll("");
            }
            // Keeps the text after the last dot, for example "so.ofo.bluetooth.Scan" gives "Scan".
            // Nested classes keep their "Outer$Inner" form.
            return tag.substring(tag.lastIndexOf('.') + 1);
        }

        static String formatMessage(String message, Object... args) {
            if (message == null) {
                return null;
            }
            // With no args the message is left as is, so a "%" in it is not read as a format. With
            // args, String.format is applied, and a mismatch throws out of the log call.
            return (args == null || args.length == 0) ? message : String.format(message, args);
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

        private void log(int priority, String message, Throwable t) {
            // A null or empty message with no throwable writes nothing. With a throwable, the
            // stack trace alone becomes the message.
            if (message == null || message.length() == 0) {
                if (t == null) {
                    return;
                }
                message = Log.getStackTraceString(t);
            } else if (t != null) {
                // Message and throwable both given: the stack trace goes on its own line after the
                // message.
                message += '\n' + Log.getStackTraceString(t);
            }
            // callerTag is resolved here, inside log, so the stack depth it counts is fixed by
            // this call path.
            Log.println(priority, callerTag(), message);
        }

        @Override
        public void setTag(String tag) {
            explicitTag.set(tag);
        }
    }
}
