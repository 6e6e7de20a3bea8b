package so.ofo.bluetooth.operation.ble;

/**
 * One lock seen by ScanBLELock. The found devices are sent to observers as Gson JSON (status 13,
 * a map from MAC to LockDevice), so the field names are part of that report: rssi, name, mac,
 * version, type, scanRecord (the advertisement as hex).
 */
public class LockDevice {
    private String rssi;
    private String name;
    private String mac;
    private String version;
    private int type;
    private String scanRecord;

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(String scanRecord) {
        this.scanRecord = scanRecord;
    }
}
