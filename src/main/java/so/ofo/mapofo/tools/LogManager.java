/*
 * Writes messages to the Android log at a chosen level. log fixes the tag to IMAP. logWithTag
 * joins the arguments into one message. printLog maps the level code to Log.v, d, i, w or e.
 */
package so.ofo.mapofo.tools;

import android.util.Log;

public class LogManager {

	public static final boolean ENABLE_LOG = false;

	public static final String TAG = "IMAP";
	/**
	 * Only these five values match a case in printLog; any other level prints nothing.
	 */
	public static final int LEVEL_VERBOSE = 0x72;
	public static final int LEVEL_DEBUG = 0x6f;
	public static final int LEVEL_INFO = 0x71;
	public static final int LEVEL_WARN = 0x73;
	public static final int LEVEL_ERROR = 0x70;

	public static void log(int level, Object... argArray)
	{
		logWithTag(TAG, level, argArray);
	}

	public static void logWithTag(String tag, int level, Object... argArray)
	{
		StringBuilder builder = new StringBuilder();
		for (Object argument : argArray) {
			builder.append(" ");
			// Each argument is preceded by a space, so ("a", 3) gives " a 3"; a null argument
			// throws NullPointerException.
			builder.append(argument.toString());
		}
		printLog(tag, builder.toString(), level);
	}

	public static void printLog(String tag, String message, int level) {

		switch (level) {
			case LEVEL_VERBOSE:
				Log.v(tag, message);
				break;
			case LEVEL_DEBUG:
				Log.d(tag, message);
				break;
			case LEVEL_INFO:
				Log.i(tag, message);
				break;
			case LEVEL_WARN:
				Log.w(tag, message);
				break;
			case LEVEL_ERROR:
				Log.e(tag, message);
				break;
		}
	}

}
