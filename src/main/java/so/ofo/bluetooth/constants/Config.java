/*
 * Delay and timeout values in milliseconds; TIMEOUT_MS is 35,000.
 */
package so.ofo.bluetooth.constants;

public class Config {
    public static final int DELAY_SHORT_MS = 300;
    public static final int DELAY_MEDIUM_MS = 500;
    public static final int TIMEOUT_MS = 35 * 1000;
}
