package so.ofo.bluetooth;

/**
 * The lock fields as the server sends them (lock.info), under their older names. toOrder() gives
 * the {@link BLEOrder} BLEModule takes: address = mac, key = token, token = cryptKey.
 */
public class LockParams {

    private String version;
    private String mac;
    private String token;
    private String cryptKey;
    private int type;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCryptKey() {
        return cryptKey;
    }

    public void setCryptKey(String cryptKey) {
        this.cryptKey = cryptKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BLEOrder toOrder() {
        BLEOrder order = new BLEOrder();
        order.setVersion(version);
        order.setAddress(mac);
        order.setKey(token);
        order.setToken(cryptKey);
        order.setType(type);
        return order;
    }
}
