/*
 * Forwards log calls to LogUtil at each level, with and without a throwable, and drops them all
 * while the enabled flag is false. Loading the class plants a DebugTree, and plants the
 * OutputTextViewTree singleton only if that tree already has a view. So setView must run before
 * BLELogger is first touched, or the view never receives these logs through this setup.
 */
package so.ofo.bluetooth.log;

public class BLELogger {

    /**
     * Public and read on every call; setting it to false silences all ten methods, but callers
     * still build the message and arguments.
     */
    public static boolean enabled = true;
    static {
        LogUtil.plant(new LogUtil.DebugTree());

        OutputTextViewTree outputTextViewTree = OutputTextViewTree.getInstance();
        if (outputTextViewTree.getView() != null) {
            LogUtil.plant(OutputTextViewTree.getInstance());
        }
    }

    public static void verbose(String message, Object... args) {
        if (enabled) {
            LogUtil.verbose(message, args);
        }
    }

    public static void verbose(Throwable t, String message, Object... args) {
        if (enabled) {
            LogUtil.verbose(t, message, args);
        }
    }

    public static void debug(String message, Object... args) {
        if (enabled) {
            LogUtil.debug(message, args);
        }
    }

    public static void debug(Throwable t, String message, Object... args) {
        if (enabled) {
            LogUtil.debug(t, message, args);
        }
    }

    public static void info(String message, Object... args) {
        if (enabled) {
            LogUtil.info(message, args);
        }
    }

    public static void info(Throwable t, String message, Object... args) {
        if (enabled) {
            LogUtil.info(t, message, args);
        }
    }

    public static void warn(String message, Object... args) {
        if (enabled) {
            LogUtil.warn(message, args);
        }
    }

    public static void warn(Throwable t, String message, Object... args) {
        if (enabled) {
            LogUtil.warn(t, message, args);
        }
    }

    public static void error(String message, Object... args) {
        if (enabled) {
            LogUtil.error(message, args);
        }
    }

    public static void error(Throwable t, String message, Object... args) {
        if (enabled) {
            LogUtil.error(t, message, args);
        }
    }
}
