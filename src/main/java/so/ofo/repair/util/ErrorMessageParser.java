package so.ofo.repair.util;

/**
 * Maps a failure to a display message, so callers do not depend on the error factory.
 */
public interface ErrorMessageParser {
    /**
     * get error message
     *
     * @param error The chain of which an error occurred.
     * @return The error message
     */
    String parseErrorMessage(Throwable error);
}
