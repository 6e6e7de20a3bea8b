/*
 * Holds a result code and a message for a Bluetooth collector operation.
 */
package so.ofo.labofo.model;

public class CollectorBleInfo {

    public int errorCode;
    public String msg;

}
