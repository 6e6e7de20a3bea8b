/*
 * Exception type with a static report hook for caught errors that callers choose not to rethrow.
 */
package so.ofo.labofo.utils.common;

public class NonFatalException extends Exception {
    public static void report(Throwable exception) {
    }
}
