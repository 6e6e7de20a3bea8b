/*
 * Mirrors selected log lines into a TextView, as a singleton tree plugged into LogUtil. Each call
 * formats the message and finds a tag, either one stored for the thread by setTag or the class
 * name six frames up the stack. It appends tag:message only when the tag belongs to a fixed set of
 * classes. Appends are posted through a Handler, so the view is changed on that handler's thread.
 */
package so.ofo.bluetooth.log;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OutputTextViewTree implements LogUtil.TaggedTree {
    private static final Pattern ANONYMOUS_SUFFIX_PATTERN = Pattern.compile("\\$\\d+$");
    private static final ThreadLocal<String> TAG_HOLDER = new ThreadLocal<>();
    private TextView outputView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance call must come from a thread with a Looper, and appends then run on that
     * thread.
     */
    private Handler handler = new Handler();

    public static class PrintViewTreeHolder {
        public static OutputTextViewTree INSTANCE = new OutputTextViewTree();
    }

    private OutputTextViewTree() {

    }


    public static OutputTextViewTree getInstance() {
        return PrintViewTreeHolder.INSTANCE;
    }

    public TextView getView() {
        return outputView;
    }

    public void setView(TextView view) {
        this.outputView = view;
    }

    private String getCallerTag() {
        // A tag set by setTag is used for a single call on this thread and then cleared.
        String tag = TAG_HOLDER.get();

        if (tag != null) {
            TAG_HOLDER.remove();
        } else {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            if (stackTrace.length < 7) {
                throw new IllegalStateException(
                        "Synthetic stacktrace didn't have enough elements: are you using proguard?");
            }
            // Frame 6 is taken as the logging caller, so adding or removing a wrapper between that
            // caller and this method shifts the reported class; for example com.app.Foo$2 loses $2
            // and its package and becomes Foo.
            tag = stackTrace[6].getClassName();
            Matcher m = ANONYMOUS_SUFFIX_PATTERN.matcher(tag);
            if (m.find()) {
                tag = m.replaceAll("");
            }
            tag = tag.substring(tag.lastIndexOf('.') + 1);
        }
        return tag;
    }


    String formatMessage(String message, Object... args) {
        // With no arguments the message is returned as is, so a literal % in it cannot break
        // String.format.
        if (args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    @Override public void verbose(String message, Object... args) {
        logInternal(Log.VERBOSE, formatMessage(message, args), null);
    }

    @Override public void verbose(Throwable t, String message, Object... args) {
        logInternal(Log.VERBOSE, formatMessage(message, args), t);
    }

    @Override public void debug(String message, Object... args) {
        logInternal(Log.DEBUG, formatMessage(message, args), null);
    }

    @Override public void debug(Throwable t, String message, Object... args) {
        logInternal(Log.DEBUG, formatMessage(message, args), t);
    }

    @Override public void info(String message, Object... args) {
        logInternal(Log.INFO, formatMessage(message, args), null);
    }

    @Override public void info(Throwable t, String message, Object... args) {
        logInternal(Log.INFO, formatMessage(message, args), t);
    }

    @Override public void warn(String message, Object... args) {
        logInternal(Log.WARN, formatMessage(message, args), null);
    }

    @Override public void warn(Throwable t, String message, Object... args) {
        logInternal(Log.WARN, formatMessage(message, args), t);
    }

    @Override public void error(String message, Object... args) {
        logInternal(Log.ERROR, formatMessage(message, args), null);
    }

    @Override public void error(Throwable t, String message, Object... args) {
        logInternal(Log.ERROR, formatMessage(message, args), t);
    }

    private void logInternal(int priority, String message, Throwable t) {
        String tag = getCallerTag();

        // OperateBLE, BLEController and any tag containing OrderHandler pass at every level, while
        // ScanBLELock passes only at INFO or above, so its DEBUG line is dropped but its WARN line
        // is shown. Nothing is written while no view is set.
        if (outputView != null && ((tag.equals("OperateBLE") || tag.contains("OrderHandler")  || tag.equals("BLEController")) || ( (tag.equals("ScanBLELock") && priority >= Log.INFO )))) {
            String newText = tag + ":" + message + "\n\n";
            appendText(newText);
        }
    }

    private void appendText(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                outputView.append(text);
            }
        });
    }

    @Override public void setTag(String tag) {
        TAG_HOLDER.set(tag);
    }

}
