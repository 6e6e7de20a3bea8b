/*
 * Implements ErrorMessageParser by passing the throwable straight to ErrorMessageFactory and
 * returning the message it gives back.
 */
package so.ofo.repair.util;

import com.zenvevel.pandora.network.exception.ErrorMessageFactory;

public class ErrorMessageParserImpl implements ErrorMessageParser {
    @Override
    public String parseErrorMessage(Throwable e) {
        return ErrorMessageFactory.getErrorMessage(e);
    }
}
