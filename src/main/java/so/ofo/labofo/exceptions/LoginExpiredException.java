/*
 * Unchecked exception for an expired login, created with or without a message.
 */
package so.ofo.labofo.exceptions;

public class LoginExpiredException extends RuntimeException {

    public LoginExpiredException() {
    }

    public LoginExpiredException(String message) {
        super(message);
    }
}
