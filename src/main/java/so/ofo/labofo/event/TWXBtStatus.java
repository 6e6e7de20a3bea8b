/*
 * Integer codes for the states of a connection: connecting, scanning, pairing, writing, reading,
 * notifying, disconnecting and idle, most of them paired with a done or result code.
 */
package so.ofo.labofo.event;

public class TWXBtStatus {
    /**
     * The only negative code, which keeps the error apart from the states numbered 1 to 16; no
     * constant here uses 0 or -1.
     */
    public static final int STATUS_TIMEOUT_ERROR = -2;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;
    public static final int STATUS_SCANNING = 4;
    public static final int STATUS_SCAN_FINISHED = 5;
    public static final int STATUS_PAIRING = 6;
    public static final int STATUS_PAIRED = 7;
    public static final int STATUS_UNPAIRED = 8;
    public static final int STATUS_WRITING = 9;
    public static final int STATUS_WRITE_DONE = 10;
    public static final int STATUS_READING = 11;
    public static final int STATUS_READ_DONE = 12;
    public static final int STATUS_NOTIFYING = 13;
    public static final int STATUS_NOTIFY_DONE = 14;
    public static final int STATUS_DISCONNECTING = 15;
    public static final int STATUS_IDLE = 16;
}
