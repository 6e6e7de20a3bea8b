package so.ofo.labofo.exceptions;

import com.zenvevel.pandora.network.exception.ErrorMessageFactory;

/**
 * The message to show the user for a failed request, under the name the older labofo screens
 * use; the rules are those of ErrorMessageFactory.
 */
public class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(Throwable e) {
        return ErrorMessageFactory.getMessage(e);
    }

    public static String fromThrowable(Throwable e) {
        return ErrorMessageFactory.getMessage(e);
    }
}
