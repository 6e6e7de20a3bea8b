/*
 * Unchecked exception with no members of its own, so it is thrown without any message.
 */
package so.ofo.labofo.exceptions;

@SuppressWarnings("serial")
public class TokenExpiredException extends RuntimeException {

}
